/*
 * Picks Greek at the first start and follows the Greek texts through the tutorial, the wallet menu
 * and the registration form. Taps go by the shown Greek labels, so each one also checks the
 * translation. An empty registration form must raise the terms dialog in Greek and set a Greek
 * error on the first-name field.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import introView.IntroActivity;

/**
 * Greek chosen at the first start: the app's texts come from its Greek resources, on the tutorial, in the
 * wallet menu, in the registration form, its dialogs and its field errors.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreLanguageTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void greekChosenAtTheFirstStartShowsTheTextsInGreek() throws Exception {
		app = new AppDriver();
		MainActivity main = app.start();
		// The language chooser is in English until a language is picked.
		app.waitForText("Choose your language");
		app.click("Greek");
		app.click("Continue");
		IntroActivity intro = app.waitForScreen(IntroActivity.class);
		app.waitForText("Πληρώστε με το νέο σας ηλεκτρονικό πορτοφόλι");
		app.click(intro.findViewById(R.id.closeBtn));
		// The feed is child 1 of the main flipper; being on top alone is not enough.
		app.waitFor("the feed", () -> app.top() == main
				&& ((ViewFlipper) main.findViewById(R.id.mainFlipper)).getDisplayedChild() == 1);

		app.click(main.findViewById(R.id.walletIcon));
		assertTrue(app.shownTexts().toString(), app.shownTexts().contains("Σύνδεση"));
		app.click("Εγγραφή");
		app.waitForScreen(RegistrationActivity.class);
		app.type(R.id.enterNumber, "6912345678");
		app.click("Επόμενο");
		app.waitForText("Ο αριθμός σας είναι:");
		app.click("Ναι");
		RegistrationCustomerInfoActivity form = app.waitForScreen(RegistrationCustomerInfoActivity.class);
		// Submitted empty: the terms dialog and the field errors come from one press.
		app.click("Εγγραφή");
		app.waitForText("Πρέπει να αποδεχτείτε τους όρους χρήσης.");
		assertEquals("Για την εγγραφή απαιτείται το όνομά σας.",
				String.valueOf(((EditText) form.findViewById(R.id.firstNameTxt)).getError()));
		app.click("Επιστροφή");
	}
}
