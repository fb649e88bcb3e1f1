/*
 * Fixed set of deployment phases with one process-wide current phase, which is DEV until it is
 * changed. Phases are compared by their numeric type, and the phase checks test the current phase
 * against each constant.
 */
package com.peldatia.android.screenshot.base;

public class ServiceType{
	public static final ServiceType LOCAL = new ServiceType(1,"LOCAL");
	public static final ServiceType DEV = new ServiceType(2,"DEV");
	public static final ServiceType QA = new ServiceType(3,"QA");
	public static final ServiceType STAGE = new ServiceType(4,"STAGE");
	public static final ServiceType REAL = new ServiceType(5,"REAL");
	
	private static ServiceType currentType = DEV;
	
	
	int type;
	String typeStr;
	ServiceType(int type, String typeStr){
		this.type = type;
		this.typeStr = typeStr;
	}
	
	@Override
	public boolean equals(Object object) {
		// equals(Object) is identity only, while the ServiceType overload compares type numbers;
		// calls with a ServiceType argument pick the overload.
		return this == object;
	}
	
	public boolean equals(ServiceType target) {
		if(type == target.type){
			return true;
		}
		return false;
	}	
	
	public static ServiceType getServiceType(){
		return currentType;
	}
	
	public static void setServiceType(ServiceType serviceType){
		currentType = serviceType;
	}
	
	public static void setServiceType(String serviceType){
		currentType = of(serviceType);
	}
	
	/**
	 * Matches exact, case-sensitive names; null or any unknown string falls through to REAL, so
	 * "dev" gives REAL, not DEV.
	 */
	public static ServiceType of(String serviceType){
		ServiceType type = null;
		if(REAL.typeStr.equals(serviceType)){
			type = REAL;
		}else if(DEV.typeStr.equals(serviceType)){
			type = DEV;
		}else if(QA.typeStr.equals(serviceType)){
			type = QA;
		}else if(STAGE.typeStr.equals(serviceType)){
			type = STAGE;
		}else if(LOCAL.typeStr.equals(serviceType)){
			type = LOCAL;
		}else{
			type = REAL;
		}
		
		return type;
	}
	
	public static boolean isRealPhase(){
		// currentType is declared as ServiceType, so this call uses the numeric overload of
		// equals.
		return REAL.equals(currentType);
	}
	
	public static boolean isLocalPhase(){
		return LOCAL.equals(currentType);
	}
	
	public static boolean isDevPhase(){
		return DEV.equals(currentType);
	}
	
	public static boolean isQaPhase(){
		return QA.equals(currentType);
	}
	
	public static boolean isStagePhase(){
		return STAGE.equals(currentType);
	}
	
	@Override
    public String toString(){
    	return typeStr;
    }
}
