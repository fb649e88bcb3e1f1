/*
 * Shows a two-page swipeable tutorial and returns RESULT_OK to its caller when it closes. The
 * images and start button for each page come from per-locale resource maps. onCreate fills those
 * maps, gives the ViewPager the inner ImagePageAdapter, and attaches a page listener that keeps
 * the two dot indicators in step and records when the last page has been seen. The adapter reads
 * the maps every time it builds a page, so they must be filled before the pager gets its adapter.
 * The user can leave through the start button on the last page, or with Back once that page has
 * been reached.
 */
package com.peldatia.android.screenshot.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.peldatia.android.screenshot.R;
import com.peldatia.android.screenshot.base.ScreenshotInfo;
import com.peldatia.android.screenshot.util.LocaleUtility;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TutorialActivity extends Activity {

    ViewPager mViewPager = null;
    ImageView dotImage1 = null;
    ImageView dotImage2 = null;
    ImagePageAdapter imagePageAdapter = null;
    /**
     * Set once the last page has been selected and never cleared, so Back stays allowed even after
     * swiping back to the first page.
     */
    boolean canFinish = false;
    private static final int PAGE_COUNT = 2;
    
    Map<Locale,Integer []> titleMap = new HashMap<Locale,Integer []>();
    /**
     * Keyed by the Locale that LocaleUtility.getLocale() returns; a locale with no entry makes the
     * lookups below return null.
     */
    Map<Locale,Integer []> imageMap = new HashMap<Locale,Integer []>();
    Map<Locale,Integer> startButtonMap = new HashMap<Locale,Integer>();

    ViewPager.OnPageChangeListener pageChangedListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageSelected(int position) {
            // Only one dot is selected at a time: with PAGE_COUNT of 2, position 0 lights the
            // first dot and position 1 the second.
            dotImage1.setSelected(position == 0);
            dotImage2.setSelected(position == 1);
            if(position == PAGE_COUNT - 1 ){
                canFinish = true;
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffest,
                int positionOffestPixel) {
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tutorial);

        // Must run before setAdapter below, because the adapter looks up the images and the start
        // button in these maps when the pager builds its first pages.
        makeTutorialResource();
        ScreenshotInfo.setShowTutorial();
        
        mViewPager = (ViewPager) findViewById(R.id.tutorial_view_pager);
        dotImage1 = (ImageView) findViewById(R.id.tutorial_dot1);
        dotImage2 = (ImageView) findViewById(R.id.tutorial_dot2);
        
        imagePageAdapter = new ImagePageAdapter(getApplicationContext());
        mViewPager.setAdapter(imagePageAdapter);
        mViewPager.setOnPageChangeListener(pageChangedListener);
        
        // Marks the first dot by hand, since onPageSelected is not called for the page shown at
        // start.
        dotImage1.setSelected(true);
    }
    
    
    private Integer [] getImageResource(){
       return imageMap.get(LocaleUtility.getLocale());
    }
    
    private Integer getStartButtonResource(){
        return startButtonMap.get(LocaleUtility.getLocale());
     }

    
    
    /**
     * Serves two pages from two views inflated once in the constructor and reused, so each page's
     * image, button and listener are set again every time the pager instantiates it.
     */
    public class ImagePageAdapter extends PagerAdapter{
        Context context;
        LayoutInflater inflater;
        View firstView;
        View secondView;
        public ImagePageAdapter(Context context) {
            super();
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            firstView = inflater.inflate(R.layout.layout_tutorial, null,false);
            secondView = inflater.inflate(R.layout.layout_tutorial, null,false);
        }
        

        /**
         * {@inheritDoc}
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View v = null;
            // Positions beyond the two prepared views yield null; getCount keeps the pager to
            // positions 0 and 1.
            if(position == 0){
                v = firstView;
            }else if(position == 1){
                v = secondView;
            }else{
                return null;
            }
            ImageView imageView = (ImageView) v.findViewById(R.id.tutorial_image);
            // The position indexes the locale's image array, e.g. position 1 under Locale.ENGLISH
            // gives tutorial02_en.
            imageView.setImageResource(getImageResource()[position]);
            ImageView startBtn = (ImageView) v.findViewById(R.id.tutorial_start_btn);
            startBtn.setImageResource(getStartButtonResource());
            // Both pages carry the start button, but it is shown only on the second.
            startBtn.setVisibility((position==1)?View.VISIBLE:View.GONE);
            startBtn.setOnClickListener(onClickListener);
            ((ViewPager) container).addView(v);
            return v;
        }
        
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };
        
        /**
         * {@inheritDoc}
         */
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged
            // and rebuild it through destroyItem and instantiateItem.
            return POSITION_NONE;
        }                
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            ((ViewPager) container).removeView((View) view);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
        
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }
    }
    
    
    @Override
    public void onBackPressed() {
        // Back is ignored until the last page is showing or has been shown once; after that it
        // ends the tutorial with the same RESULT_OK as the start button.
        if(mViewPager.getCurrentItem() == PAGE_COUNT -1 || canFinish ){
            setResult(Activity.RESULT_OK);
            finish();
        }else{
            return;
        }
    }
    
    
    
    private void makeTutorialResource(){
        
        // Only these two locales are registered, and each array is ordered by page position.
        imageMap.put(Locale.KOREA, new Integer[]{R.drawable.tutorial01, R.drawable.tutorial02});
        imageMap.put(Locale.ENGLISH, new Integer[]{R.drawable.tutorial01_en, R.drawable.tutorial02_en});
        
        startButtonMap.put(Locale.KOREA, R.drawable.btn_tutorial_start);
        startButtonMap.put(Locale.ENGLISH, R.drawable.btn_tutorial_start_en);
        
    }
    
 
    
}
