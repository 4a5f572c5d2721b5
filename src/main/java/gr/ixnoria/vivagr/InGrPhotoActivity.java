/*
 * Shows a photo album as a swipeable carousel: a custom pager fed by CarouselAdapter, with a
 * circle indicator and a caption line for the current page. getAllImages fills the shared mData
 * list on a worker thread, either from an album already held in StaticValues or by posting the
 * configured album id to the server. On both paths the list is applied and the adapter notified on
 * the UI thread. The caption follows page changes through the indicator's listener, and myExit
 * interrupts the loader thread and finishes, reached from the close button and from the exit
 * checks in onCreate and onResume.
 */
package gr.ixnoria.vivagr;

import ZenreLio.MyCustomPager;

import Statics.StaticValues;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import helperClasses.BaseActivity;

import ingr.CarouselAdapter;
import ingr.InGr_photo;
import ingr.InGr_photoResponse;
import ingr.InGr_photoWithTitle;

import java.util.ArrayList;

public class InGrPhotoActivity extends BaseActivity {
    Activity activity;
    /**
     * The adapter and the page listener read this same list object, so it is cleared and refilled
     * in place rather than replaced.
     */
    private ArrayList<InGr_photo> mData;
    MyCustomPager pager;
    CirclePageIndicator indicator;
    CarouselAdapter mAdapter;
    TextView titleTxt;
    ArrayList<InGr_photoWithTitle> photos;
    ManagedClient photoClient;
    Gson gson;
    /**
     * Kept in a field so myExit can interrupt the load.
     */
    Thread getAlbumsImagesThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // myExit() only requests finishing, so it is followed by a return that skips the layout
        // setup and image load below.
        if (!StaticValues.mainActAlive) {
            StaticValues.openFlow = false;
        }

        if (!StaticValues.openFlow) {
            myExit();
            return;
        }
        setContentView(R.layout.photo_ingr_layout);
        activity = this;
        gson = new Gson();

        photos = new ArrayList<InGr_photoWithTitle>();

        photoClient = new ManagedClient(activity, "PHOTOCLIENT", 60000, 60000, 500, true);

        titleTxt = (TextView) findViewById(R.id.titleTxt);
        pager = (MyCustomPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mData = new ArrayList<InGr_photo>();
        mAdapter = new CarouselAdapter(this);
        // The adapter starts with the empty list, and getAllImages fills it later.
        mAdapter.setData(mData);
        pager.setAdapter(mAdapter);

        // Page changes are observed through the indicator, which is bound to the pager first.
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Title wins over Caption, null or empty values fall through to the next choice,
                // and a page with neither clears the text.
                if (mData.get(position).Title != null && !mData.get(position).Title.equalsIgnoreCase("")) {
                    titleTxt.setText(mData.get(position).Title);
                } else if (mData.get(position).Caption != null && !mData.get(position).Caption.equalsIgnoreCase("")) {
                    titleTxt.setText(mData.get(position).Caption);
                } else {
                    titleTxt.setText("");
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        getAllImages();
    }

    @Override
    protected void onResume() {
        // finishApp, a closed flow or any of the three restart statuses closes this screen. The
        // host requires super.onResume() on every path, closing ones included.
        super.onResume();
        // finishApp is checked first and skips all the other checks.
        if (StaticValues.finishApp) {
            myExit();
        } else {
            if (!StaticValues.mainActAlive) {
                StaticValues.openFlow = false;
            }

            if (!StaticValues.openFlow) {
                myExit();
            }

            if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart) {
                myExit();
            }
            else if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart) {
                myExit();
            }
            else if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller) {
                myExit();
            }
        }
    }

    public void getAllImages() {
        // The progress dialog is created here only if BaseActivity has not already provided one.
        if (mProgressDialog == null) {
            mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
        }
        mProgressDialog.show();

        getAlbumsImagesThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A held album is used only when the flag is set and the list is non-null;
                // otherwise the server is asked.
                if (StaticValues.haslocalPhotoAlbum && StaticValues.localPhotoAlbum != null) {
                    // Οι αλλαγές στα views γίνονται στο UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mData.clear();
                            // The held album's entries are copied into mData, so later clears of
                            // mData leave StaticValues.localPhotoAlbum's own list intact.
                            mData.addAll(StaticValues.localPhotoAlbum);
                            mAdapter.notifyDataSetChanged();


                            // On this path the first page shows its Caption, while the server path
                            // below shows its Title; neither one applies the Title-then-Caption
                            // fallback that onPageSelected uses.
                            if (mData.size() != 0) {
                                if(mData.get(0).Caption!=null){
                                    titleTxt.setText(mData.get(0).Caption);
                                }
                            }
                        }
                    });

                    dismissmProgress();
                } else {
                    // The album id is written unquoted as a JSON number, so an id of 42 gives
                    // {"AlbumId": 42}.
                    String env = "{\"AlbumId\": " + StaticValues.inGRNewsphotoAlbumId + "}";
                    String responseString = dopost(photoClient, StaticValues.InGR_GetRSSPhotosByAlbumId, env, "application/json; charset=utf-8");

                    // Parse exceptions are swallowed, so a bad body and a failed post both leave
                    // response null.
                    InGr_photoResponse response = null;
                    try {
                        response = gson.fromJson(responseString, InGr_photoResponse.class);
                    } catch (Exception e) {

                    }

                    if (response == null) {
                        singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                    } else if (response.Result == null) {
                        singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                    } else if (response.Result.ResultCode != 0) {
                        String title = getString(R.string.UnexpectedError);
                        String msg = getString(R.string.pleaseTryAgainLater);
                        if (response.Result.ErrorTitle != null) {
                            title = response.Result.ErrorTitle;
                        }
                        if (response.Result.ErrorDescription != null) {
                            msg = response.Result.ErrorDescription;
                        }
                        singleBtnDialog(title, msg, getString(R.string.Return), activity);
                    } else {
                        // Copied to a final local so the UI runnable can capture it.
                        final InGr_photoResponse finalResponse = response;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mData == null) {
                                    mData = new ArrayList<InGr_photo>();
                                }

                                mData.clear();
                                // The server's Photos replace the whole list.
                                mData.addAll(finalResponse.Photos);
                                mAdapter.notifyDataSetChanged();

                                if (mData.size() != 0) {
                                    if(mData.get(0).Title!=null){
                                        titleTxt.setText(mData.get(0).Title);
                                    }
                                }
                            }
                        });

                        dismissmProgress();
                    }
                }
            }
        });
        getAlbumsImagesThread.start();
    }

    public void myExit() {
        // The null check covers the case where getAllImages has not yet created the thread.
        if (getAlbumsImagesThread != null) {
            getAlbumsImagesThread.interrupt();
        }
        finish();
    }

    /**
     * Takes a View so it can serve as a click handler, and leaves by the same path as the
     * lifecycle checks.
     */
    public void closeCarousel(View v) {
        myExit();
    }
}
