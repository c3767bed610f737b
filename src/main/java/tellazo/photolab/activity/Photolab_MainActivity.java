/*
 * Routes a photo into the crop screen. The gallery button asks for any image, and the camera
 * button makes a new MediaStore row for the camera to write into. onActivityResult puts the chosen
 * Uri in PhotoLabUtils.selectedImageUri and then starts Photolab_Cut_Activity. The creations
 * button skips that path and opens Photolab_CreationActivity directly.
 */
package tellazo.photolab.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import tellazo.photolab.R;
import tellazo.photolab.utils.PhotoLabUtils;

/**
 * Start screen: pick a photo from the gallery or take one with the camera, then crop it; or open
 * the saved pictures.
 */
public class Photolab_MainActivity extends AppCompatActivity {

    /**
     * Set just before the camera starts and read back in onActivityResult; the camera's result
     * intent is not consulted for where the photo went.
     */
    public static Uri imageUri;
    /**
     * The two request codes must differ so onActivityResult can tell a camera result from a
     * gallery pick.
     */
    private static final int RE_CAMERA = 5;
    public static final int RESULT_FROM_GALLERY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photolab_activity_main);

        findViewById(R.id.gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, RESULT_FROM_GALLERY);
            }
        });

        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A null result means no app can take a picture, so the user gets a toast and no
                // row is inserted.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    ContentValues contentValues = new ContentValues(1);
                    // Only one value goes in the row, hence the capacity of 1.
                    contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
                    // The camera writes its photo into this new MediaStore row.
                    imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // EXTRA_OUTPUT makes the camera write its full-size photo into the row at
                    // imageUri.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Lets the camera app read and write a row that this app inserted.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, RE_CAMERA);
                } else {
                    Toast.makeText(Photolab_MainActivity.this, getResources().getString(R.string.error_no_camera), Toast.LENGTH_LONG).show();
                }
            }
        });

        findViewById(R.id.creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Photolab_MainActivity.this, Photolab_CreationActivity.class));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results change nothing; selectedImageUri keeps whatever it held.
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_FROM_GALLERY) {
                PhotoLabUtils.selectedImageUri = data.getData();
            } else if (requestCode == RE_CAMERA) {
                PhotoLabUtils.selectedImageUri = imageUri;
            } else {
                // Results for any other request code return here, so the crop screen is only
                // opened for the two known requests.
                return;
            }
            Intent intent = new Intent(Photolab_MainActivity.this, Photolab_Cut_Activity.class);
            // The crop screen is always started with isFromMain set to true; the tests start it
            // the same way.
            intent.putExtra("isFromMain", true);
            startActivity(intent);
        }
    }
}
