package gr.ixnoria.vivagr;

/** Steps the reseller job tests share. */
final class PosSteps {
	private PosSteps() {
	}

	/**
	 * Logs in and switches to the reseller account (the login's own chooser leaves reseller accounts out; the
	 * account switch offers them), back on the main screen.
	 */
	static void loginAsReseller(AppDriver app, MainActivity main) {
		app.login("6900000002", "secret2", "Georgiou Nikos");
		app.click(main.findViewById(R.id.walletIcon));
		app.click("Switch account");
		app.type(R.id.passwordTxt, "secret2");
		app.click("Continue");
		app.waitForScreen(SwitchAccActivity.class);
		app.waitForText("Kiosk Syntagma");
		app.clickRow("Kiosk Syntagma");
		app.waitFor("the main screen as the reseller", () -> app.top() == main
				&& AppDriver.textsIn(main.findViewById(R.id.menuContents)).contains("Reseller home"));
	}
}
