/*
 * Shows one news item handed over by NewsActivity: its title, its HTML long description with
 * tappable links, and an optional image loaded with Picasso. The screen stays in its loading state
 * until the image request ends or is skipped.
 */
package com.selnenia.cyberia.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.News;
import com.selnenia.cyberia.ui.widget.AspectRatioImageView;

public class NewsDetailActivity extends ToolbarActivity {

    /**
     * Reads the parcel under the "news" key on each call; the caller must have put a News there,
     * as NewsActivity does.
     */
    private News getNews() {
        return getIntent().getParcelableExtra("news");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        getSupportActionBar().setTitle(getString(R.string.title_news));
        setBackButtonEnabled(true);

        TextView title = findViewById(R.id.title);

        TextView longdescription = findViewById(R.id.long_description);

        AspectRatioImageView image = findViewById(R.id.image);

        title.setText(getNews().getTitle());

        // Html.fromHtml turns the description markup into styled text, and LinkMovementMethod
        // makes any links in it respond to taps.
        longdescription.setText(Html.fromHtml(getNews().getLongDescription()));
        longdescription.setMovementMethod(LinkMovementMethod.getInstance());

        if (!TextUtils.isEmpty(getNews().getImageURL())) {
            // content is shown once the image load finishes, whether it succeeded or not
            Picasso.with(this)
                    .load(getNews().getImageURL())
                    .into(image, new Callback() {
                        @Override
                        public void onSuccess() {
                            showContent();
                        }

                        @Override
                        public void onError() {
                            showContent();
                        }
                    });
        } else {
            // A null or empty image URL skips Picasso and shows the content at once.
            showContent();
        }
    }
}
