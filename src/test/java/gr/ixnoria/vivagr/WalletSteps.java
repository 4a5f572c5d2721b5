package gr.ixnoria.vivagr;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import server.Store;

/**
 * Steps the wallet's job tests share: the wallet side menu, the texts of the screen itself (a screen may leave its
 * progress dialog open under the next one), typing as a user does (the field takes the focus first).
 */
final class WalletSteps {
	private WalletSteps() {
	}

	/** Opens the wallet side menu of the main screen and taps the entry with this text. */
	static void fromWalletMenu(AppDriver app, String entry) {
		MainActivity main = app.main;
		app.click(main.findViewById(R.id.walletIcon));
		app.waitFor("the wallet menu's '" + entry + "'", () -> AppDriver.viewWithText(main, entry, 0) != null);
		app.click(AppDriver.viewWithText(main, entry, 0));
	}

	/** The texts the top screen shows (not its dialogs). */
	static List<String> screen(AppDriver app) {
		return AppDriver.texts(app.top());
	}

	static void waitForScreenText(AppDriver app, String text) {
		app.waitFor("'" + text + "' on the screen", () -> screen(app).stream().anyMatch(t -> t.contains(text)));
	}

	/** Taps the view of the top screen that shows this text (the last one: a screen's title may repeat its button's word). */
	static void tap(AppDriver app, String text) {
		Activity top = app.top();
		View v = null;
		for (int i = 0; AppDriver.viewWithText(top, text, i) != null; i++)
			v = AppDriver.viewWithText(top, text, i);
		if (v == null)
			throw new AssertionError("no view shows '" + text + "'; screen shows " + screen(app));
		app.click(v);
	}

	/** Types into a field of the top screen (or of its dialog), as the user does: the field takes the focus. */
	static void enter(AppDriver app, int id, String text) {
		android.app.Dialog d = AppDriver.dialog();
		View v = d != null && d.findViewById(id) != null ? d.findViewById(id) : app.top().findViewById(id);
		v.requestFocus();
		if (d == null || d.findViewById(id) == null)
			org.robolectric.Shadows.shadowOf(app.top()).setCurrentFocus(v);
		((EditText) v).setText(text);
		app.idle();
	}

	/** Types into the text field of one of the screen's labelled fields (their fields share one id). */
	static void enterIn(AppDriver app, int layoutId, String text) {
		EditText field = (EditText) app.top().findViewById(layoutId).findViewById(R.id.mainTxt);
		field.requestFocus();
		org.robolectric.Shadows.shadowOf(app.top()).setCurrentFocus(field);
		field.setText(text);
		app.idle();
	}

	/** Types the password in the screen's password panel and confirms. */
	static void confirmWithPassword(AppDriver app, String password) {
		app.waitFor("the password panel", () -> app.top().findViewById(R.id.passwordLayout).getVisibility() == View.VISIBLE);
		enterIn(app, R.id.passwordLayout, password);
		app.click(app.top().findViewById(R.id.passwordLayout).findViewById(R.id.confirmLayout));
	}

	static Store.Wallet wallet(AppDriver app, String phone) {
		return app.server.store.byPhone(phone, null).personal().primary();
	}
}
