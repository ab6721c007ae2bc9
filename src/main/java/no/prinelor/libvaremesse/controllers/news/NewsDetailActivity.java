/*
 * Shows one news item: title, description, HTML body with clickable links, footer, and an image
 * loaded from the item's URL. The item arrives through the static currentNewsItem field, which the
 * caller sets with setCurrentNewsItem before starting the activity. onCreate reads it back through
 * getCurrentNewsItem, so it must not be null when the screen is created. Views are looked up and
 * given their typefaces before populateData writes to them.
 */
package no.prinelor.libvaremesse.controllers.news;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.controllers.BaseSherlockActivity;
import no.prinelor.libvaremesse.models.data.NewsItem;
import no.prinelor.libvaremesse.util.Roboto;

public class NewsDetailActivity extends BaseSherlockActivity {

	/**
	 * Static, so it outlives activity instances and holds whatever item was set last; each
	 * setCurrentNewsItem call overwrites it.
	 */
	private static NewsItem currentNewsItem;
	
	private ImageView imageDailyNewsDetailImage;
	
	private TextView textDailyNewsDetailTitle, textDailyNewsDetailDescription, textDailyNewsDetailBody, textDailyNewsDetailFooter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_news_detail_activity);
		initializeViews();
		populateData();
	}
	
	private void initializeViews() {		
		imageDailyNewsDetailImage = (ImageView)findViewById(R.id.imageDailyNewsDetailImage);
		
		textDailyNewsDetailTitle = (TextView)findViewById(R.id.textDailyNewsDetailTitle);
		textDailyNewsDetailDescription = (TextView)findViewById(R.id.textDailyNewsDetailDescription);
		textDailyNewsDetailBody = (TextView)findViewById(R.id.textDailyNewsDetailBody);
		textDailyNewsDetailFooter = (TextView)findViewById(R.id.textDailyNewsDetailFooter);		

		textDailyNewsDetailTitle.setTypeface( Roboto.regular() );
		// The description alone is bold; the other three texts use the regular face.
		textDailyNewsDetailDescription.setTypeface( Roboto.bold() );
		textDailyNewsDetailBody.setTypeface( Roboto.regular() );
		textDailyNewsDetailFooter.setTypeface( Roboto.regular() );
	}
	
	private void populateData() {
		retrieveImage();
		textDailyNewsDetailTitle.setText( getCurrentNewsItem().getTitle() );
		textDailyNewsDetailDescription.setText( getCurrentNewsItem().getDescription() );
		// Html.fromHtml turns the body markup into styled text; LinkMovementMethod makes its link
		// spans respond to taps, and Linkify then also marks plain web addresses, email addresses,
		// phone numbers and map addresses in the text.
		textDailyNewsDetailBody.setText( Html.fromHtml( getCurrentNewsItem().getBody() ) );
		textDailyNewsDetailBody.setMovementMethod(LinkMovementMethod.getInstance());
		Linkify.addLinks(textDailyNewsDetailBody, Linkify.ALL);
	}
	
	private void retrieveImage() {
		String imageUrl = getCurrentNewsItem().getImageUrl();
		// No request is made for a null or empty URL, so the image view keeps whatever the layout
		// gives it.
		if (!TextUtils.isEmpty(imageUrl)) {
			// Resource ids of 0 mean the Volley listener sets no placeholder or error image; the
			// view is filled only when the bitmap arrives, possibly from the loader's cache.
			VaremesseApplication.getImageLoader().get(imageUrl, ImageLoader.getImageListener(imageDailyNewsDetailImage, 0, 0));
		}
	}
	
	@SuppressWarnings("unused")
	private Bitmap resizeImage(Bitmap bitmap, int newSize) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newWidth = 0;
		int newHeight = 0;
		
		if ( width > height ) {
		    newWidth = newSize;
		    newHeight = (newSize * height) / width;
		} else if ( width < height ) {
		    newHeight = newSize;
		    newWidth = (newSize * width) / height;
		} else if ( width == height ) {
		    newHeight = newSize;
		    newWidth = newSize;
		}

		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		// Filtering is on, so the scaled bitmap is smoothed rather than sampled pixel by pixel.
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		
		return resizedBitmap;
	}
	
	private void adjustImageViewBasedOnWidthHeight(Bitmap bitmap) {
		int width = imageDailyNewsDetailImage.getLayoutParams().width;
		
	}
	
	public static NewsItem getCurrentNewsItem() {
		return currentNewsItem;
	}

	/**
	 * Must be called before startActivity, since onCreate of the new screen reads the field.
	 */
	public static void setCurrentNewsItem(NewsItem newsItem) {
		currentNewsItem = newsItem;
	}
}
