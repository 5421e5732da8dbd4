package hdc.com.funny;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import hdc.com.Object.ObjPhoto;

import java.util.ArrayList;

/**
 * The full-screen pager of a feed's photos, opened at the tapped one. On closing it answers the
 * list, the position last shown, the page count and the feed's type, so the feed comes back at
 * that photo.
 */
public class ImageViewPagerActivity extends BaseActivity {

    ArrayList<ObjPhoto> listPhoto;
    CatagoryContentFragment.CatagoryType catagoryType;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        Intent intent = getIntent();
        listPhoto = (ArrayList<ObjPhoto>) intent.getSerializableExtra("ListPhoto");
        catagoryType = (CatagoryContentFragment.CatagoryType) intent.getSerializableExtra("Type");
        viewPager = (ViewPager) findViewById(R.id.pager);
        // ImageAndVideoFragment reads its arguments in setMenuVisibility, which the adapter calls
        // on each page before its view is made; pages restored when the activity is made anew
        // get their views in onStart, before the adapter's restoreState, so they are told here
        for (Fragment page : getSupportFragmentManager().getFragments()) {
            page.setMenuVisibility(false);
        }
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putSerializable("photo", listPhoto.get(position));
                args.putSerializable("type", catagoryType);
                ImageAndVideoFragment fragment = new ImageAndVideoFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return listPhoto.size();
            }
        });
        viewPager.setCurrentItem(intent.getIntExtra("Indext", 0));
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("ListPhoto", listPhoto);
        data.putExtra("position", viewPager.getCurrentItem());
        // the feed goes on loading after the last page it holds
        data.putExtra("Page", listPhoto.get(listPhoto.size() - 1).getPage());
        data.putExtra("Type", catagoryType);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
