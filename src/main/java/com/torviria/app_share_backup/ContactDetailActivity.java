/*
 * Shows one installed app, named by the "package_name", "app_name" and "app_size" intent extras,
 * and offers actions on it: open its system settings page, launch it, uninstall it, copy its APK
 * to a folder on external storage, or share the APK through a chooser. A backup on API 23 and up
 * first passes a storage permission check, and the grant comes back through
 * onRequestPermissionsResult into the same backupApk. An interstitial ad is loaded in onCreate,
 * and back or up navigation shows it when it has loaded, instead of leaving.
 */
package com.torviria.app_share_backup;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torviria.app_share_backup.util.BackupApk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class ContactDetailActivity extends AppCompatActivity {
    TextView textViewAppName;
    TextView textViewAppInfoSize,textViewPackageName, textViewAppSize;
    /**
     * Stays "" until onCreate reads the extras; every action below looks the app up by this value.
     */
    String packageName = "";
    String appName = "";
    String appSize = "";
    ImageView imageViewIcon;
    LinearLayout linearLayoutMoreAppInfo;
    private static final String EXTRA_IMAGE = "DetailActivity:image";
    InterstitialAd mInterstitialAd;
    /**
     * Appended to the external storage root, so backups go to "<root>/App Backup".
     */
    String folderName="/App Backup";
    private final int REQUEST_CODE_ASK_PERMISSIONS=123;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_detail);
        textViewAppName=(TextView) findViewById(R.id.textViewAppName);
        textViewAppSize=(TextView) findViewById(R.id.textViewAppSize);
        imageViewIcon = (ImageView) findViewById(R.id.imageViewContact);
        textViewPackageName =(TextView)findViewById(R.id.textViewPackageName);
        textViewAppInfoSize=(TextView)findViewById(R.id.textViewAppInfoSize);
        // Any failure while reading extras or filling views is swallowed, so the screen still
        // opens with whatever was set.
        try{
            packageName = getIntent().getStringExtra("package_name");
            appName = getIntent().getStringExtra("app_name");
            appSize = getIntent().getStringExtra("app_size");

            textViewAppName.setText(appName);
            textViewAppSize.setText(appSize);
            textViewPackageName.setText(packageName);
            textViewAppInfoSize.setText(appSize);
            setIcon();
        }
        catch (Exception er){

        }

        // The row opens the system app-details page for this package.
        LinearLayout linearLayoutMoreAppInfo=(LinearLayout) findViewById(R.id.linearLayoutMoreAppInfo);
        linearLayoutMoreAppInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moreAppInfo();
            }
        });


        // The ad starts loading now so it may be ready by the time the user navigates back.
        loadAd();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case R.id.action_settings:
                break;
            case android.R.id.home:
                // When the ad is shown the activity stays open behind it; only when no ad is ready
                // does up navigation close the screen, with the shared-element return animation on
                // Lollipop and later.
                if (!showAdIfLoaded()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAfterTransition();
                    else finish();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Both handled cases, including the empty settings case, report the item as consumed.
        return true;
    }

    public void setIcon()
    {
        try {
            // The lookup is posted to the view's queue rather than run inline; if it fails, the
            // image view keeps its layout default.
            imageViewIcon.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        Drawable d = getApplicationContext().getPackageManager().getApplicationIcon(packageName);
                        imageViewIcon.setImageDrawable(d);
                    }
                    catch (Exception er)
                    {

                    }
                }
            });
            // Same name that launch passes to makeSceneTransitionAnimation, so the caller's view
            // and this icon pair up in the transition.
            ViewCompat.setTransitionName(imageViewIcon, EXTRA_IMAGE);
        }
        catch (Exception er) {

        }
    }

    private void moreAppInfo() {
        try {
            // Uri.fromParts builds "package:<packageName>", the form the app-details settings
            // screen expects.
            Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package",packageName, null));
            // Starts the settings screen in its own task rather than on top of this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch ( Exception e ) {

        }
    }

    public void launchApp(View view)
    {
        try {
            // Returns null for a package with no launcher activity, which takes the snackbar
            // branch.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if ( intent != null )
            {
                startActivity( intent );
            }
            else
            {
                showSnackBarMessage("Can't be launch.",view);

            }
        } catch ( Exception e ) {
            showSnackBarMessage("Unable to launch.",view);
        }
    }

    public void unInstall(View view) {
        try {
            Uri packageURI = Uri.parse("package:"+packageName);
            // ACTION_DELETE hands the package to the system uninstaller, which asks the user to
            // confirm.
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            startActivity(uninstallIntent);
        } catch ( Exception e ) {
            showSnackBarMessage("unable to uninstall.",view);
        }
    }

    public void  showSnackBarMessage(String msg,View view)
    {
        try{
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
        catch (Exception er)
        {

        }
    }

    /**
     * Below API 23 the storage permission is granted at install time, so the backup runs directly.
     */
    public void onclickBackupApk(View view)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED )
            {
                // The backup resumes only in onRequestPermissionsResult, with textViewAppName as
                // the snackbar anchor.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},REQUEST_CODE_ASK_PERMISSIONS);
            }
            else
            {
                backupApk(view);
            }
        }
        else
        {
            backupApk(view);
        }

    }
    private void backupApk(final View view)
    {
        try {
            //for get PublicSourceDir
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
            // publicSourceDir is the path of the installed, world-readable APK used as the copy
            // source.
            final File srcFile = new File(ai.publicSourceDir);
            String sdCard = Environment.getExternalStorageDirectory().toString();
            File fileFolder=new File( sdCard + folderName);
            if(!fileFolder.exists())
            {
                // mkdir creates only the last folder level; the storage root is assumed to exist.
                fileFolder.mkdir();
            }
            // Example: app name "My:App/X" becomes "<root>/App Backup/MyAppX.apk". A null app name
            // throws here and ends in the catch message below.
            final File destinationFile= new File(fileFolder.getAbsolutePath() + "/"+getPureFileName(appName)+".apk");

            showSnackBarMessage("please wait, we are processing your backup.",view);

            if(!destinationFile.exists()) {
                // The copy is started with execute and reports its outcome only through this
                // listener, whose messages anchor on textViewAppName.
                new BackupApk(srcFile, destinationFile, new BackupApk.OnBackupListener() {
                    @Override
                    public void onSuccess() {

                        showSnackBarMessage("Apk backup successfully completed. Your Apk stored on phone storage => App backup folder",textViewAppName);
                    }

                    @Override
                    public void onFail(String errorMessage) {
                        showSnackBarMessage(errorMessage,textViewAppName);
                    }
                }).execute();
            }
            else
            {
                // An existing backup is not touched unless the user taps "Yes" within the long
                // snackbar duration, which runs the same copy to the same destination.
                Snackbar.make(view, "Apk already exist, Do you want to replace?", Snackbar.LENGTH_LONG).setAction("Yes", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        showSnackBarMessage("please wait, we are processing your backup.",textViewAppName);

                        new BackupApk(srcFile, destinationFile, new BackupApk.OnBackupListener() {
                            @Override
                            public void onSuccess() {

                                showSnackBarMessage("Apk backup successfully completed. Your Apk stored on phone storage => App backup folder",textViewAppName);
                            }

                            @Override
                            public void onFail(String errorMessage) {
                                showSnackBarMessage(errorMessage,textViewAppName);
                            }
                        }).execute();

                    }
                }).show();
            }
        }
        catch (Exception ex)
        {
            showSnackBarMessage("Can't able to backup your apk",view);
        }
    }

    public void onclickShareApk(View view)
    {
        share(packageName);
    }
    private void share(String pkg)
    {
        try {
            //for get PublicSourceDir
            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            File srcFile = new File(ai.publicSourceDir);

            Intent shareApk = new Intent();
            shareApk.setAction(Intent.ACTION_SEND);
            shareApk.setType("application/vnd.android.package-archive");
            // Passes a file URI pointing straight at the installed APK; no copy is made.
            shareApk.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(srcFile));
            startActivity(Intent.createChooser(shareApk, "Share "+appName+" Via"));

        } catch ( Exception e) {
            // Any lookup or start failure is shown as "ShareApp" followed by the exception
            // message.
            Toast.makeText(getApplicationContext(), "ShareApp" + e.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }
    private String getPureFileName(String fileName)
    {
        // Strips / : * " < > | ? and turns a backslash into "_", e.g. "A\B?" becomes "A_B".
        return fileName.replace("/","").replace("\\","_").replace (":","").replace("*","").replace("\"","").replace("<","").replace(">","").replace("|","").replace("?","");
    }
    /**
     * Starts this screen with a scene transition that pairs transitionView with the icon, and puts
     * the launcher icon resource id under the EXTRA_IMAGE key.
     */
    public static void launch(AppCompatActivity activity, View transitionView, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, EXTRA_IMAGE);
        intent.putExtra(EXTRA_IMAGE, R.mipmap.ic_launcher);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissionsList[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty grantResults means the request was cancelled, which is handled as a
                // denial.
                if ( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
                {
                    backupApk(textViewAppName);
                }
                else
                {
                    showSnackBarMessage("Write file permission is denied, Please allow this permission to process your backup.",textViewAppName);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissionsList, grantResults);
        }
    }

    private void loadAd() {
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd = new InterstitialAd(this);
            // The ad unit id comes from a string resource; a failure only shows its message in a
            // toast.
            mInterstitialAd.setAdUnitId(getString(R.string.interstitialAdUnitID));
            mInterstitialAd.loadAd(adRequest);
        } catch (final Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when a loaded ad was shown; callers treat false as leave to navigate
     * normally.
     */
    public boolean showAdIfLoaded() {
        boolean shown = false;
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            shown = true;
        }
        return shown;
    }

    @Override
    public void onBackPressed() {
        // A loaded ad consumes this back press; the next one, with no ad ready, closes the screen.
        if (!showAdIfLoaded()) super.onBackPressed();
    }
}
