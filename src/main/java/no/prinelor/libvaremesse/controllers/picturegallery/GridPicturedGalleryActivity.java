/*
 * Shows Instagram pictures as a three-column grid of square thumbnails and opens the tapped one
 * full screen. On creation it checks the network. If online, it copies thumbnail and standard URLs
 * out of the picture list into two parallel arrays and builds the grid; if offline, it shows the
 * empty indicator and a toast. The arrays share indices, so grid position n shows thumbnailUrls[n]
 * and opens standardPicUrls[n]. Both stay null when no pictures came back, which the grid setup
 * treats as an empty gallery.
 */
package no.prinelor.libvaremesse.controllers.picturegallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.models.data.InstagramPicture;
import no.prinelor.libvaremesse.services.InstagramService;
import no.prinelor.libvaremesse.util.CapabilityUtil;
import no.prinelor.libvaremesse.util.view.FadeInNetworkImageView;

/**
 * Lists pictures, displayed as a grid.
 */
public class GridPicturedGalleryActivity extends BaseFragmentActivity {
    /**
     * Parallel to standardPicUrls, with the same length and order, and filled only by
     * getUrlListsFromVaremesseApplication.
     */
    String[] thumbnailUrls;
    String[] standardPicUrls;


    private void getUrlListsFromVaremesseApplication(){
        InstagramPicture[] pics;
        // The "competition" extra only needs to be present, and its value is ignored. With it the
        // visitor favorites are shown; without it, all fair pictures are shown.
        if(getIntent().hasExtra("competition"))
            pics = InstagramService.getVisitorFavoritePics();
        else
            pics = InstagramService.getAllFairPics();

        // A null or empty result leaves both arrays untouched, so hasThumbnails stays false on
        // first load.
        if (pics != null && pics.length != 0) {
            thumbnailUrls = new String[pics.length];
            standardPicUrls = new String[pics.length];
            for (int i = 0; i < pics.length; i++) {
                thumbnailUrls[i] = pics[i].thumbnail;
                standardPicUrls[i] = pics[i].standard;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_picture_gallery);

        // Loading is skipped entirely when offline, so the grid gets no adapter and only the empty
        // indicator shows; onResume later only warns and does not fill the grid.
        if (CapabilityUtil.isNetworkAvailable(this)) {
            getUrlListsFromVaremesseApplication();
            initGridview();
        } else {
            indicateEmptyGallery();
            Toast.makeText(this, R.string.no_network_for_image_load, Toast.LENGTH_LONG).show();
        }


    }

    private void indicateEmptyGallery() {
        findViewById(R.id.gallery_grid_view).setVisibility(View.GONE);
        findViewById(R.id.emptyIndicator).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only warns; any grid already built is left as it is.
        if (!CapabilityUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_network_for_image_load, Toast.LENGTH_LONG).show();
        }
    }

    private String[] getUrlListFromIntent(String key) {
        String[] stringArray;
        if (getIntent() == null || getIntent().getExtras() == null) {
            stringArray = new String[0];
        } else {
            Bundle extras = getIntent().getExtras();
            stringArray = extras.getStringArray(key);
        }
        return stringArray;

    }

    private boolean hasThumbnails() {
        return thumbnailUrls != null && thumbnailUrls.length != 0;

    }

    private void initGridview() {

        GridView gridview = (GridView) findViewById(R.id.gallery_grid_view);

        // The empty indicator replaces the grid when there is nothing to show, so the adapter
        // below never reads a null array.
        if (!hasThumbnails()) {
            indicateEmptyGallery();
        } else {


            gridview = setupTouchEvent(gridview);
            


            gridview.setAdapter(new BaseAdapter() {

                private static final int COLUMNS_COUNT = 3;

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {

                    // Each cell is a square one third of the screen width; for example, a 1080 px
                    // wide screen gives 360 × 360 px cells.
                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    FadeInNetworkImageView nwImageView = (FadeInNetworkImageView) convertView;
                    // Size and scale type are set only on newly created views; recycled views keep
                    // theirs and just get a new URL.
                    if (nwImageView == null) {
                        nwImageView = new FadeInNetworkImageView(GridPicturedGalleryActivity.this);
                        nwImageView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / COLUMNS_COUNT, screenWidth / COLUMNS_COUNT));
                        nwImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    String url = getItem(position);
                    nwImageView.setImageUrl(url, VaremesseApplication.getImageLoader());
                    return nwImageView;
                }

                @Override
                public int getCount() {
                    return thumbnailUrls.length;
                }

                @Override
                public String getItem(int position) {
                    return thumbnailUrls[position];
                }

                @Override
                public long getItemId(int position) {
                    return 0;
                }
            });
        }
    }

    private GridView setupTouchEvent(GridView gridView) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The network is checked again at tap time because the full-size picture is loaded
                // separately from the thumbnail.
                if (CapabilityUtil.isNetworkAvailable(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), FullscreenPictureActivity.class);
                    // The position indexes the standard-size URL array, relying on it matching the
                    // thumbnail order.
                    intent.putExtra(FullscreenPictureActivity.INTENT_PIC_URL_KEY, standardPicUrls[position]);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_network_for_image_load, Toast.LENGTH_LONG).show();
                }
            }
        });
        return gridView;
    }


}
