/*
 * Shows five tip images in a swipeable pager with Next and Previous buttons, an "n/5" counter and
 * five dot indicators, and records in shared preferences that the screen was launched. The int
 * field position is the shared state. Swiping updates it through the page-change listener, the
 * buttons move it one step and call setCurrentItem, and setIndicator reads it to choose the
 * highlighted dot. ScreenSlidePagerAdapter builds each page by inflating a layout and setting the
 * drawable from tips at that index. On the last page Next opens ExpertMainActivity, and the close
 * button only finishes the activity.
 */
package in.qlc.field.sense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import in.qlc.fieldsense.R;

/**
 * This class displays the useful information to user on various topics.
 * The layout of class contains viewpager to switch between
 * views of various information.
 *
 */
public class TipsActivity extends AppCompatActivity {

    ImageView ivInfoCard;
    TextView tvNext, tvPrev, tvPosition;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    ImageView ivdot1, ivdot2, ivdot3, ivdot4, ivdot5;
    ImageButton ivClose;
    /**
     * Zero-based index of the page shown, kept between 0 and tips.length - 1 by the button guards.
     * The counter text, both click handlers and setIndicator all read it.
     */
    int position = 0;

    //Load images of tips on different topics
    int[] tips = {
            R.drawable.info_punchin,
            R.drawable.info_checkin,
            R.drawable.info_cantakecalls,
            R.drawable.info_addvisit,
            R.drawable.info_savelocation

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup lands in the outer catch, which finishes the activity. One
        // example is getSupportActionBar returning null, so there is no action bar to hide.
        try {
                setContentView(R.layout.activity_tips);
            getSupportActionBar().hide();


            SharedPreferences pref;
            SharedPreferences.Editor editor;
            // Stores "launched" = "Y" in the private "FieldSense" preferences. commit writes
            // synchronously, so the value is saved before the pager is built.
            pref = getSharedPreferences("FieldSense", Context.MODE_PRIVATE);
            editor = pref.edit();
            editor.putString("launched", "Y");
            editor.commit();

            mPager = findViewById(R.id.pager);
            // A limit equal to the page count keeps all five pages alive on either side of the
            // current one. The adapter therefore does not rebuild pages while the user moves
            // between them.
            mPager.setOffscreenPageLimit(tips.length);
            mPagerAdapter = new ScreenSlidePagerAdapter(this);
            mPager.setAdapter(mPagerAdapter);

            mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Called repeatedly during a swipe with the index of the leftmost visible
                    // page, so the labels, counter and dots follow the finger. When dragging from
                    // the fourth page to the fifth it reports 3 until the fifth page settles. It
                    // then reports 4, which switches Next to R.string.done.
                    if (position == 0) {
                        tvPrev.setVisibility(View.INVISIBLE);
                    } else if (position > 0 || position < tips.length - 1) {
                        tvPrev.setVisibility(View.VISIBLE);
                        if (position == tips.length - 1) {
                            tvNext.setText(R.string.done);
                        } else {
                            tvNext.setText(R.string.next);
                        }
                    }
                    // The qualifier is needed because the parameter shadows the field. Without it
                    // the shared index the buttons rely on would never change on a swipe.
                    TipsActivity.this.position = position;
                    // The counter is one-based, so index 2 shows "3/5".
                    tvPosition.setText((position + 1) + "/" + tips.length);
                    setIndicator();
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            ivClose = findViewById(R.id.ivClose);
            tvNext = findViewById(R.id.tvNext);
            tvPrev = findViewById(R.id.tvPrev);
            ivdot1 = findViewById(R.id.ivDot1);
            ivdot2 = findViewById(R.id.ivDot2);
            ivdot3 = findViewById(R.id.ivdot3);
            ivdot4 = findViewById(R.id.ivdot4);
            ivdot5 = findViewById(R.id.ivdot5);

            tvPosition = findViewById(R.id.tvPosition);
            // The pager starts at index 0, so the counter reads "1/5" and Previous is hidden until
            // the user moves forward.
            tvPosition.setText((position + 1) + "/" + tips.length);
            tvPrev.setVisibility(View.INVISIBLE);
            tvNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Leaves for ExpertMainActivity only when the label text is exactly
                        // "Done". The label is changed to R.string.done when the last index is
                        // reached.
                        if (tvNext.getText().toString().equals("Done")) {
                            startActivity(new Intent(TipsActivity.this, ExpertMainActivity.class));
                        } else {


                            // Steps forward only while not on the last page. For example, from
                            // index 3 a click moves to 4, shows "5/5", highlights the fifth dot
                            // and then sets the done label.
                            if (position < tips.length - 1) {
                                position++;
                                mPager.setCurrentItem(position);
                                tvPosition.setText((position + 1) + "/" + tips.length);
                                setIndicator();
                            }

                            if (position == tips.length - 1) {
                                tvNext.setText(R.string.done);
                            } else {
                                tvNext.setVisibility(View.VISIBLE);
                            }

                            if (position == 0) {
                                tvPrev.setVisibility(View.INVISIBLE);
                            } else {
                                tvPrev.setVisibility(View.VISIBLE);
                            }
                        }
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            tvPrev.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Steps back only above index 0. For example, from index 1 a click moves
                        // to 0, shows "1/5" and then hides Previous.
                        if (position > 0) {
                            position--;
                            mPager.setCurrentItem(position);
                            tvPosition.setText((position + 1) + "/" + tips.length);
                            setIndicator();
                        }

                        if (position == 0) {
                            tvPrev.setVisibility(View.INVISIBLE);
                        } else {
                            tvPrev.setVisibility(View.VISIBLE);
                        }

                        if (position == tips.length - 1) {
                            tvNext.setText(R.string.done);
                        } else {
                            tvNext.setVisibility(View.VISIBLE);
                        }
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the tips without opening another screen. The launched flag was
                    // already written in onCreate.
                    TipsActivity.this.finish();
                }
            });
        } catch (Exception ex) {
            // Setup failed partway, so the activity closes rather than showing a screen with
            // missing listeners.
            finish();
        }
    }

    /**
     * Shows the position of the currently displayed layout.
     * As there are 5 layouts to be displayed every single
     * view has its indicator that is to be highlighted.
     */
    public void setIndicator() {
        // Each of the indices 0 to 4 maps to one dot drawn with wht_circle, and the other four get
        // gry_circle. Any other value leaves the dots unchanged, so a sixth tip would need its own
        // dot and branch here.
        if (position == 0) {
            ivdot1.setImageResource(R.drawable.wht_circle);
            ivdot2.setImageResource(R.drawable.gry_circle);
            ivdot3.setImageResource(R.drawable.gry_circle);
            ivdot4.setImageResource(R.drawable.gry_circle);
            ivdot5.setImageResource(R.drawable.gry_circle);
        } else if (position == 1) {
            ivdot1.setImageResource(R.drawable.gry_circle);
            ivdot2.setImageResource(R.drawable.wht_circle);
            ivdot3.setImageResource(R.drawable.gry_circle);
            ivdot4.setImageResource(R.drawable.gry_circle);
            ivdot5.setImageResource(R.drawable.gry_circle);
        } else if (position == 2) {
            ivdot1.setImageResource(R.drawable.gry_circle);
            ivdot3.setImageResource(R.drawable.wht_circle);
            ivdot2.setImageResource(R.drawable.gry_circle);
            ivdot4.setImageResource(R.drawable.gry_circle);
            ivdot5.setImageResource(R.drawable.gry_circle);
        } else if (position == 3) {
            ivdot4.setImageResource(R.drawable.wht_circle);
            ivdot2.setImageResource(R.drawable.gry_circle);
            ivdot3.setImageResource(R.drawable.gry_circle);
            ivdot1.setImageResource(R.drawable.gry_circle);
            ivdot5.setImageResource(R.drawable.gry_circle);
        } else if (position == 4) {
            ivdot5.setImageResource(R.drawable.wht_circle);
            ivdot2.setImageResource(R.drawable.gry_circle);
            ivdot3.setImageResource(R.drawable.gry_circle);
            ivdot4.setImageResource(R.drawable.gry_circle);
            ivdot1.setImageResource(R.drawable.gry_circle);
        }
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default behaviour, which finishes the activity.
        super.onBackPressed();
    }

    /**
     * This adapter contains overridden methods to implement
     * viewpager to control multiple images.
     */
    private class ScreenSlidePagerAdapter extends PagerAdapter {

        /**
         * Used only to obtain the layout inflater when a page is built.
         */
        private Activity _activity;
        private LayoutInflater inflater;

        // constructor
        public ScreenSlidePagerAdapter(Activity activity) {
            this._activity = activity;
        }

        @Override
        public int getCount() {
            // The page count follows the tips array, so pages and drawables stay index-aligned.
            return tips.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matches by identity against the object returned from instantiateItem. The cast needs
            // the root view of fragment_tips to be an ImageView.
            return view == ((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewLayout;
            ImageView imgDisplay;

            // The inflater is looked up again for each page and kept in the field.
            inflater = (LayoutInflater) _activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // The page is inflated with attachToRoot false and then added to the pager explicitly
            // below.
            viewLayout = inflater.inflate(R.layout.fragment_tips, container,
                    false);

            imgDisplay = viewLayout.findViewById(R.id.info_image);
            imgDisplay.setImageResource(tips[position]);

            ((ViewPager) container).addView(viewLayout);

            // This view is the key the pager later passes back to isViewFromObject and
            // destroyItem.
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((ImageView) object);
        }
    }
}
