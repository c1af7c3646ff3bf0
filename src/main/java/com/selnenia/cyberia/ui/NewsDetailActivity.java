package com.selnenia.cyberia.ui;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import app.image.decoder.e_2;
import app.image.decoder.t;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.News;
import com.selnenia.cyberia.ui.widget.AspectRatioImageView;

public class NewsDetailActivity extends ToolbarActivity {

    private News initViews() {
        return getIntent().getParcelableExtra("news");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        m().a(getString(R.string.title_news));
        setBackButtonEnabled(true);

        TextView title = findViewById(R.id.title);

        TextView longdescription = findViewById(R.id.long_description);

        AspectRatioImageView image = findViewById(R.id.image);

        title.setText(initViews().getTitle());

        longdescription.setText(Html.fromHtml(initViews().getLongDescription()));
        longdescription.setMovementMethod(LinkMovementMethod.getInstance());

        if (!TextUtils.isEmpty(initViews().getImageURL())) {
            // content is shown once the image load finishes, whether it succeeded or not
            t.a(this)
                    .a(initViews().getImageURL())
                    .a(image, new e_2() {
                        @Override
                        public void a() {
                            showContent();
                        }

                        @Override
                        public void b() {
                            showContent();
                        }
                    });
        }
    }
}
