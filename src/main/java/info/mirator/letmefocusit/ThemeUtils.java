/*
 * Gathers the per-subject color and style choices plus a screen-size helper. Callers pass a
 * Subject and either get the matching showcase style id or have the activity theme, action bar,
 * system bars and floating action button tinted to that subject's palette. The lighter shade goes
 * to the action bar and pressed state, and the darker shade to the status and navigation bars,
 * normal and ripple states. The navigation bar height comes from comparing the usable display size
 * with the full physical size, which is read in a way that depends on the API level.
 */
package info.mirator.letmefocusit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.melnykov.fab.FloatingActionButton;

/**
 * All members are static; the class holds no state.
 */
final class ThemeUtils {

    /**
     * Resolve the navigation bar height (in pixels) for the given Context.
     */
    public static int getNavigationBarHeight(Context context) {
        // The usable size excludes system decorations while the real size includes them. Only
        // heights are compared, so a bar placed at the side in landscape yields 0.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point totalSize = new Point();
        display.getSize(totalSize);
        Point realSize = getRealDisplaySize(context);
        // For example, a real height of 1920 and a usable height of 1794 give 126. When the real
        // size could not be read it stays 0, the test fails and 0 is returned.
        return totalSize.y < realSize.y ? realSize.y - totalSize.y : 0;
    }


    /**
     * Method that return the correct showcase style depending on the subject.
     */
    public static int getSubjectThemeResId(Subject subject) {

        // Main's style is the fallback, so Main, Credits, Custom and any other subject without a
        // case below keep it.
        int resId = R.style.ShowcaseTheme_Main;

        // A null subject throws NullPointerException at the switch, here and in the other
        // switches.
        switch (subject) {
            case Maths: {
                resId = R.style.ShowcaseTheme_Maths;
                break;
            }
            case English: {
                resId = R.style.ShowcaseTheme_English;
                break;
            }
            case Physics: {
                resId = R.style.ShowcaseTheme_Physics;
                break;
            }
            case History: {
                resId = R.style.ShowcaseTheme_History;
                break;
            }
        }

        return resId;
    }


    /**
     * Method that apply the correct theme depending on the subject.
     */
    public static void applyActionBarTheme(Subject subject, android.support.v7.a.a actionBar, Activity activity) {

        // Each case sets the subject's theme style and gives the action bar a ColorDrawable of the
        // lighter shade plus the subject's label. A subject without a case leaves theme and action
        // bar untouched but still reaches the bar coloring below.
        switch (subject) {
            case Main: {
                activity.setTheme(R.style.AppTheme);
                actionBar.a(new ColorDrawable(ContextCompat.getColor(activity, R.color.red)));
                actionBar.b(false);
                actionBar.a();
                actionBar.b();
                actionBar.a(true);
                actionBar.a(R.string.app_name);
                break;
            }
            case Credits: {
                activity.setTheme(R.style.AppTheme);
                actionBar.a(new ColorDrawable(ContextCompat.getColor(activity, R.color.red)));
                actionBar.a(false);
                actionBar.b(true);
                actionBar.a(R.string.title_Credits);
                break;
            }
            // Main and Credits pass their labels as resource ids, while the subject cases resolve
            // theirs to Strings with getString first.
            case Maths: {
                activity.setTheme(R.style.MathsTheme);
                actionBar.a(new ColorDrawable(ContextCompat.getColor(activity, R.color.blue)));
                actionBar.a(false);
                actionBar.b(true);
                actionBar.a(activity.getString(R.string.maths));
                break;
            }
            case English: {
                activity.setTheme(R.style.EnglishTheme);
                actionBar.a(new ColorDrawable(ContextCompat.getColor(activity, R.color.orange)));
                actionBar.a(false);
                actionBar.b(true);
                actionBar.a(activity.getString(R.string.english));
                break;
            }
            case Physics: {
                activity.setTheme(R.style.PhysicsTheme);
                actionBar.a(new ColorDrawable(ContextCompat.getColor(activity, R.color.purple)));
                actionBar.a(false);
                actionBar.b(true);
                actionBar.a(activity.getString(R.string.physics));
                break;
            }
            case History: {
                activity.setTheme(R.style.HistoryTheme);
                actionBar.a(new ColorDrawable(ContextCompat.getColor(activity, R.color.green)));
                actionBar.a(false);
                actionBar.b(true);
                actionBar.a(activity.getString(R.string.history));
                break;
            }
            // Custom uses the dimmed red for the action bar but the plain dark red for the system
            // bars and FAB, matching Main there.
            case Custom: {
                activity.setTheme(R.style.CustomTheme);
                actionBar.a(new ColorDrawable(ContextCompat.getColor(activity, R.color.dimred)));
                actionBar.a(false);
                actionBar.b(true);
                actionBar.a(activity.getString(R.string.custom));
                break;
            }
        }

        // Set fragment window navigation bar to theme color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // Get current activity window.
            Window window = activity.getWindow();

            // Draw system bar backgrounds and clear FLAG_TRANSLUCENT_STATUS flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A window's bar colors only take effect when it draws system bar backgrounds and the
            // status bar is not translucent, so both flags are set before the colors below. Below
            // Lollipop the bars keep their theme colors.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Each case paints the status and navigation bars with the same darker shade of the
            // subject's color; Main, Credits and Custom all use dark red.
            switch (subject) {
                case Main: {
                    window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.darkred));
                    window.setStatusBarColor(ContextCompat.getColor(activity, R.color.darkred));
                    break;
                }
                case Credits: {
                    window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.darkred));
                    window.setStatusBarColor(ContextCompat.getColor(activity, R.color.darkred));
                    break;
                }
                case Maths: {
                    window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.darkblue));
                    window.setStatusBarColor(ContextCompat.getColor(activity, R.color.darkblue));
                    break;
                }
                case English: {
                    window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.darkorange));
                    window.setStatusBarColor(ContextCompat.getColor(activity, R.color.darkorange));
                    break;
                }
                case Physics: {
                    window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.darkpurple));
                    window.setStatusBarColor(ContextCompat.getColor(activity, R.color.darkpurple));
                    break;
                }
                case History: {
                    window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.darkgreen));
                    window.setStatusBarColor(ContextCompat.getColor(activity, R.color.darkgreen));
                    break;
                }
                case Custom: {
                    window.setNavigationBarColor(ContextCompat.getColor(activity, R.color.darkred));
                    window.setStatusBarColor(ContextCompat.getColor(activity, R.color.darkred));
                    break;
                }
            }
        }
    }


    /**
     * Method that set the correct fab colors depending on the subject.
     */
    public static void applyFabColors(Subject subject, FloatingActionButton fab, Activity activity) {

        // Set FAB colors depending on the subject.
        switch (subject) {
            // The normal state uses the dark shade and the pressed state the lighter one; the
            // ripple, set only from Lollipop on, repeats the dark shade. Credits has no case, so
            // its FAB colors are left as they were.
            case Main: {
                fab.setColorNormal(ContextCompat.getColor(activity, R.color.darkred));
                fab.setColorPressed(ContextCompat.getColor(activity, R.color.red));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fab.setColorRipple(ContextCompat.getColor(activity, R.color.darkred));
                }
                break;
            }
            case Maths: {
                fab.setColorNormal(ContextCompat.getColor(activity, R.color.darkblue));
                fab.setColorPressed(ContextCompat.getColor(activity, R.color.blue));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fab.setColorRipple(ContextCompat.getColor(activity, R.color.darkblue));
                }
                break;
            }
            case English: {
                fab.setColorNormal(ContextCompat.getColor(activity, R.color.darkorange));
                fab.setColorPressed(ContextCompat.getColor(activity, R.color.orange));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fab.setColorRipple(ContextCompat.getColor(activity, R.color.darkorange));
                }
                break;
            }
            case Physics: {
                fab.setColorNormal(ContextCompat.getColor(activity, R.color.darkpurple));
                fab.setColorPressed(ContextCompat.getColor(activity, R.color.purple));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fab.setColorRipple(ContextCompat.getColor(activity, R.color.darkpurple));
                }
                break;
            }
            case History: {
                fab.setColorNormal(ContextCompat.getColor(activity, R.color.darkgreen));
                fab.setColorPressed(ContextCompat.getColor(activity, R.color.green));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fab.setColorRipple(ContextCompat.getColor(activity, R.color.darkgreen));
                }
                break;
            }
            // Custom matches Main exactly here, unlike its dimmed action bar color.
            case Custom: {
                fab.setColorNormal(ContextCompat.getColor(activity, R.color.darkred));
                fab.setColorPressed(ContextCompat.getColor(activity, R.color.red));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fab.setColorRipple(ContextCompat.getColor(activity, R.color.darkred));
                }
                break;
            }
        }
    }

    /**
     * Get the real size of the display, including system decorations.
     */
    private static Point getRealDisplaySize(Context context) {
        // A fresh Point starts at 0,0, which is what callers get when no branch below can fill it.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        // From API 17, the public getRealSize gives the full size including decorations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // On API 14 to 16 the raw size is read through reflection on getRawWidth and
            // getRawHeight. If a lookup or call throws, the trace is logged and the unread fields
            // keep their prior values, so x may be set while y stays 0.
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Below API 14 nothing is read and 0,0 is returned, which getNavigationBarHeight turns
        // into a height of 0.
        return size;
    }

}
