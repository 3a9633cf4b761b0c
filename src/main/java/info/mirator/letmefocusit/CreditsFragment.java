package info.mirator.letmefocusit;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * <h3>CreditsFragment</h3>
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * <p/>
 */
public final class CreditsFragment extends Fragment {

    /**
     * Assigned in onCreateView. onCreateOptionsMenu dereferences it, so it must be set before the
     * menu is built.
     */
    private android.support.v7.a.a ab;


    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Removes items added by the activity or other fragments, so only the credits menu shows.
        menu.clear();

        // Set the fragment action bar layout.
        inflater.inflate(R.menu.credits, menu);

        // Set action bar title;
        ab.a(getActivity().getString(R.string.title_Credits));

        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_credits, container, false);

        // Tell fragment has to show an action bar.
        setHasOptionsMenu(true);

        // Initialize the action bar.
        getActivity().invalidateOptionsMenu();

        // Get the support action bar.
        ab = ((android.support.v7.a.s) getActivity()).a().a();

        // Use custom theme utils method to apply the correct theme.
        ThemeUtils.applyActionBarTheme(Subject.Credits, ab, getActivity());

        // Find the imageviews.
        ImageView apprendereLogo = (ImageView) rootView.findViewById(R.id.logo_apprendere);

        // Set the click listener.
        apprendereLogo.setOnClickListener(new ApprendereLogoClickListener(this));

        // Find the imageviews.
        ImageView upiLogo = (ImageView) rootView.findViewById(R.id.logo_upi);

        // Set the click listener.
        upiLogo.setOnClickListener(new UpiLogoClickListener(this));

        // Find the imageviews.
        ImageView angLogo = (ImageView) rootView.findViewById(R.id.logo_ang);

        // Set the click listener.
        angLogo.setOnClickListener(new AngLogoClickListener(this));

        // Find the imageviews.
        ImageView beactiveLogo = (ImageView) rootView.findViewById(R.id.logo_beactive);

        // Set the click listener.
        beactiveLogo.setOnClickListener(new BeactiveLogoClickListener(this));

        return rootView;
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back button.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;

            case R.id.action_info: {

                String versionCode;
                try {
                    versionCode = String.valueOf(getActivity().getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0).versionCode);
                } catch (PackageManager.NameNotFoundException e) {
                    // This should never occur.
                    versionCode = "ERROR";
                }

                String versionName;
                try {
                    versionName = getActivity().getPackageManager()
                            .getPackageInfo(getActivity().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // This should never occur.
                    versionName = "ERROR";
                }

                // Get app build date timestamp.
                String buildDate;
                // The build date is the timestamp of the classes.dex entry inside the installed
                // APK, formatted with the default locale. Any failure, including a missing entry,
                // shows ERROR instead.
                try {

                    // Application info.
                    ApplicationInfo app = getActivity().getPackageManager()
                            .getApplicationInfo(getActivity().getPackageName(), 0);

                    // Package file from APK.
                    ZipFile zf = new ZipFile(app.sourceDir);

                    // Package .dex internal file.
                    ZipEntry ze = zf.getEntry("classes.dex");

                    // Get the build date.
                    buildDate = SimpleDateFormat.getInstance().format(new Date(ze.getTime()));

                    // Release the APK file.
                    zf.close();
                } catch (Exception e) {
                    buildDate = "ERROR";
                }

                // Show dialog with current build info.
                android.support.v7.a.r builder;
                // The dialog lists version name, version code, build date and the commit hash
                // stored in resources.
                builder = new android.support.v7.a.r(getActivity());
                builder.a("Informazioni sulla versione")
                        .b("Versione app (nome):  " + versionName + "\n" +
                                "Versione app (codice):  " + versionCode + "\n" +
                                "Data ultima build:  " + buildDate + "\n" +
                                "Ultimo commit:  " + getResources().getString(R.string.LAST_COMMIT_HASH))
                        .b("OK", new CreditsDialogListener(this))
                        .c();
            }
            // Falls through to the default handling.

            default:
                // action_info also ends here, so after showing the dialog the method returns the
                // superclass result rather than true.
                return super.onOptionsItemSelected(item);
        }
    }
}
