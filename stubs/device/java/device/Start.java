/*
 * The start: runs the game on the device stand-in from a script of steps, one a line (frames N,
 * tap X Y, drag X1 Y1 X2 Y2, back, result OK|CANCELED, pause, resume, restart; # starts a
 * comment), and prints after each step what a person would see. Run it as the README says, with -Dscript=FILE.
 */
package device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public final class Start {

    @Test
    public void run() throws Exception {
        Device device = new Device().launch();
        System.out.println("launch: " + screen(device));
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/menu.steps")))) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            switch (words[0]) {
                case "frames": device.frames(Integer.parseInt(words[1])); break;
                case "tap": device.tap(Float.parseFloat(words[1]), Float.parseFloat(words[2])); break;
                case "drag": device.drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]),
                        Float.parseFloat(words[3]), Float.parseFloat(words[4])); break;
                case "back": device.back(); break;
                case "result": device.result(words[1].equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED); break;
                case "pause": device.pause(); break;
                case "resume": device.resume(); break;
                case "restart": device.restart(); break;
                default: throw new IllegalArgumentException("unknown step: " + line);
            }
            System.out.println(line.trim() + ": " + screen(device));
        }
        for (String file : new String[]{"ConfigData", "highscore", "licence"}) {
            java.io.File path = device.activity.getFileStreamPath(file);
            System.out.println("file " + file + ": " + (!path.exists() ? "none" : file.equals("licence")
                    ? path.length() + " bytes" : new String(Files.readAllBytes(path.toPath()))));
        }
    }

    private static AlertDialog shownDialog;

    /** The state, the score texts, and each activity started and dialog shown since the last step. */
    private static String screen(Device device) {
        StringBuilder seen = new StringBuilder("state " + device.activity.currentState
                + ", last score " + device.activity.lastScoreText + ", highscore " + device.activity.highScoreText);
        ShadowActivity.IntentForResult forResult = shadowOf(device.activity).peekNextStartedActivityForResult();
        for (Intent intent; (intent = shadowOf(device.activity).getNextStartedActivity()) != null; ) {
            seen.append("\n  started ").append(intent.getAction()).append(' ').append(intent.getData());
            if (forResult != null && forResult.intent == intent) {
                seen.append(" (request ").append(forResult.requestCode).append(')');
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != shownDialog) {
            shownDialog = dialog;
            seen.append("\n  dialog ").append(shadowOf(dialog).getMessage());
        }
        return seen.toString();
    }
}
