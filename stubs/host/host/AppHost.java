/*
 * Starts the app under Robolectric as Android would (the application, then the launcher activity)
 * and prints what the main screen shows. Run: mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
package host;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telnotec.contactsgenerator.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() {
        DeviceHost.prepare(true);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("== " + main.getTitle() + " ==");
        print(main.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String kind = view instanceof android.widget.Button ? "[button] " : "";
            System.out.println(kind + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
