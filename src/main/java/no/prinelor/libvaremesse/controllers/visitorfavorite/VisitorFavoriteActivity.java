/*
 * Takes a photo with the camera app and passes it to Instagram for sharing. The button handler
 * first checks for network, then for the Instagram package, and shows a toast for the first check
 * that fails; otherwise it starts an image capture for a result. On a successful result the
 * returned bitmap is written into the media store, and its content URI is sent to Instagram with
 * ACTION_SEND.
 */
package no.prinelor.libvaremesse.controllers.visitorfavorite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.util.CapabilityUtil;

public class VisitorFavoriteActivity extends BaseFragmentActivity {
	private static int VAREMESSE_TAKE_PICTURE = 1;
	private static String INSTAGRAM_PACKAGE = "com.instagram.android";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitor_favorite_activity);

		// On screens whose height in dpi is below 200, the voting instructions are hidden.
		if(CapabilityUtil.getHeightDpi(this) < 200) {
			findViewById(R.id.voting_instruction_text).setVisibility(View.GONE);
		}



	}



	public void btnTakeAndShareVisitorPic(View view) {
		if(!CapabilityUtil.isNetworkAvailable(this)) {
			Toast.makeText(getApplicationContext(), R.string.no_network_for_instagram_share, Toast.LENGTH_SHORT).show();
		}else if (! isInstagramInstalled()){
			Toast.makeText(getApplicationContext(), R.string.no_instagram_installed_help, Toast.LENGTH_SHORT).show();
		} else {
			takeAndSharePicture();
		}
	}

	private boolean isInstagramInstalled() {
 		return CapabilityUtil.isPackageInstalled(this, INSTAGRAM_PACKAGE);
	}

	private void takeAndSharePicture() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		startActivityForResult(takePictureIntent, VAREMESSE_TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled captures and other request codes are ignored.
		if(requestCode == VAREMESSE_TAKE_PICTURE && resultCode== RESULT_OK)
		 sendTakenPicToInstagram(data);
	}

	private void sendTakenPicToInstagram(Intent data) {
		Intent intent = new Intent();
		intent.setPackage(INSTAGRAM_PACKAGE);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("image/*");

        // With no output location given, the camera returns its picture as a bitmap in the "data"
        // extra.
        Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
		Uri imageUri = getImageUri(getApplicationContext(), imageBitmap, "title", "caption");

		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		startActivity(intent);
	}

	public  Uri getImageUri(Context context, Bitmap bitmap, String title, String caption) {
		// insertImage saves the bitmap as a new media store image and returns its URI as a string,
		// which is parsed so it can travel as EXTRA_STREAM.
		String mediaUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, caption);

		return Uri.parse(mediaUri);
	}

}
