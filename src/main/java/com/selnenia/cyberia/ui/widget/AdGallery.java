/*
 * Runs an auto-rotating pager of ad banners built on PagingViewPager. Callers set the fragment
 * manager, an optional indicator and an optional listener, then call setAds. setAds installs an
 * AdPagerAdapter with one AdFragment per ad, starts scrollPage on the handler and notifies the
 * listener. scrollPage advances one page every 10 seconds and reposts itself; a touch pauses it,
 * and lifting the finger restarts the full delay. Each AdFragment shows its ad's image and opens
 * the ad's link in WebActivity when tapped.
 */
package com.selnenia.cyberia.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.Ad;
import com.selnenia.cyberia.ui.WebActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class AdGallery extends PagingViewPager {
  private OnResultListener listener;
  private androidx.fragment.app.FragmentManager fragmentManager;
  private CirclePageIndicator indicator;
  /**
   * Returned by the getHandler override below, so scrollPage is posted to and removed from this
   * handler rather than the view's own.
   */
  private Handler handler = new Handler();

  public interface OnResultListener {
    public void onAdsSet();
  }

  @Override
  public Handler getHandler() {
    return handler;
  }

  public CirclePageIndicator getIndicator() {
    return indicator;
  }

  public OnResultListener getListener() {
    return listener;
  }

  public Runnable getScrollPage() {
    return scrollPage;
  }

  /**
   * Reposts itself after each run, so it keeps cycling until removeCallbacks stops it.
   */
  private Runnable scrollPage = new Runnable() {
    @Override
    public void run() {
      if (getAdapter() == null) return;
      int current = getCurrentItem();
      int count = getAdapter().getCount();
      if (count != 0) {
        // Wraps back to the start: with 3 ads, page 2 moves to (2 + 1) % 3 = 0.
        setCurrentItem((current + 1) % count, true);
      } else {
        setCurrentItem(0, true);
      }
      handler.postDelayed(this, 10000);
    }
  };

  public static class AdFragment extends Fragment {
    /**
     * The ad travels in the arguments under "Ad", the key read back in onCreateView().
     */
    public static AdFragment newInstance(Ad ad) {
      AdFragment fragment = new AdFragment();
      Bundle bundle = new Bundle();
      bundle.putParcelable("Ad", ad);
      fragment.setArguments(bundle);
      return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Reads back the Ad stored by newInstance, so the fragment depends on being created through
      // that method.
      final Ad ad = getArguments().getParcelable("Ad");
      ImageView imageView = new ImageView(inflater.getContext());
      imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
      // An ad without an image URL leaves the ImageView blank but still clickable.
      if (!TextUtils.isEmpty(ad.getAdImageURL())) {
        Picasso.with(inflater.getContext()).load(ad.getAdImageURL()).into(imageView);
      }

      imageView.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          // Taps do nothing when the ad has no link URL.
          if (!TextUtils.isEmpty(ad.getAdLinkURL())) {
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("url", ad.getAdLinkURL());
            intent.putExtra("title", getString(R.string.app_name));
            startActivity(intent);
          }
        }
      });

      return imageView;
    }
  }

  /**
   * Builds a new AdFragment for each position the pager asks for; it holds the list passed to its
   * constructor.
   */
  class AdPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private ArrayList<Ad> ads;

    public AdPagerAdapter(androidx.fragment.app.FragmentManager fm, ArrayList<Ad> ads) {
      super(fm);
      this.ads = ads;
    }

    @Override
    public int getCount() {
      return ads.size();
    }

    @Override
    public Fragment getItem(int position) {
      return AdFragment.newInstance(ads.get(position));
    }
  }

  private AdPagerAdapter pagerAdapter;

  /**
   * Must be set before setAds, which hands this manager to the adapter.
   */
  public void setFragmentManager(androidx.fragment.app.FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  public void setIndicator(CirclePageIndicator indicator) {
    this.indicator = indicator;
  }

  public void setOnResultListener(OnResultListener listener) {
    this.listener = listener;
  }

  public void setAds(ArrayList<Ad> ads) {
    // Keeps up to 10 pages on each side of the current one alive, so small ad sets are not
    // recreated while they cycle.
    setOffscreenPageLimit(10);
    pagerAdapter = new AdPagerAdapter(fragmentManager, ads);
    setAdapter(pagerAdapter);
    // The indicator is shown and attached only for two or more ads; otherwise its visibility is
    // left as it was.
    if (indicator != null && ads.size() >= 2) {
      indicator.setVisibility(View.VISIBLE);
      indicator.setViewPager(this);
    }
    // Removing first keeps repeated setAds calls from running several rotation loops at once.
    this.handler.removeCallbacks(scrollPage);
    this.handler.postDelayed(scrollPage, 10000);
    setOnTouchListener(new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
          case MotionEvent.ACTION_DOWN:
            handler.removeCallbacks(scrollPage);
            break;
          case MotionEvent.ACTION_UP:
          case MotionEvent.ACTION_CANCEL:
            handler.removeCallbacks(scrollPage);
            handler.postDelayed(scrollPage, 10000);
            break;
        }
        // Returning false still lets the pager handle the swipe; this listener only pauses and
        // restarts rotation.
        return false;
      }
    });

    // Called after the adapter is in place, so the listener sees the new pages.
    if (listener != null) listener.onAdsSet();
  }

  public AdGallery(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
