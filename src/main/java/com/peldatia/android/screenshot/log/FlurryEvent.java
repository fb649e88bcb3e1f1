/*
 * Lists the analytics events the app reports, each tied to the id string sent to Flurry. All ids
 * are distinct, so find() maps an id back to at most one constant.
 */
package com.peldatia.android.screenshot.log;

public enum FlurryEvent {

	EXE_CNT("exe.cnt"),

	GNB_DODOL("gnb.dodol"), 

	// 갤러리
	GRD_SERVICE_SWITCH("grd.serviceswitch"), 
	GRD_MULTI_SELECT("grd.multiselect"), 
	GRD_MULTI_SELECT_BACK("grd.multiselectback"), 
	GRD_MULTI_SHARE("grd.multishare"), 
	GRD_MULTI_DELETE("grd.multidelete"), 
	GRD_ADD_CAPTURE_IMAGE_FOLDER("grd.addcapturefolder"), 

	// 이미지 
	IMG_SET("img.set"), 
	IMG_CROP("img.crop"), 
	IMG_SHARE("img.share"), 
	IMG_DELETE("img.delete"), 

	// 이미지 선택
	TMB_SELECT("tmb.select"), 

	// 자르기
	CRP_SET("crp.set"), 
	CRP_SAVE("crp.save"), 
	CRP_SHARE("crp.share"), 

	// 위젯 2x1
	WID_2X1_LAUNCH("wid.launch"), 
	WID_2X1_SERVICE_SWITCH("wid.serviceswitch"), 

	// 위젯 1x1
	WID_1X1_SERVICE_SWITCH("wid.tinyserviceswitch"), 

	;

	String eventId;

	FlurryEvent(String eventId) {
		this.eventId = eventId;
	}

	public String getEventId() {
		return eventId;
	}

	/**
	 * Returns null for an unknown id, unlike Event.of, which throws. logEvent ignores a null
	 * event, so passing this result straight to it skips unknown ids without error.
	 */
	public static FlurryEvent find(String eventId) {
		for (FlurryEvent event : values()) {
			if (event.getEventId().equals(eventId)) {
				return event;
			}
		}
		return null;
	}

}
