/*
 * Drives the four calculator screens through their widgets under Robolectric. Each test types into
 * EditTexts, checks radio buttons, selects spinner rows, presses the Cal button and reads the
 * Result text. It also checks the numbers the calculators save in the shared settings and read
 * back on the next opening. Every test starts from the dashboard's first start, so the defaults
 * and the tips database exist before a calculator opens.
 */
package com.elrivio.android.healthdblite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalculatorsTest {
	private SharedPreferences settings;

	@Before
	public void install() {
		// The calculators save into these same preferences, so the assertions read what a
		// calculation has just stored.
		settings = Screens.home().getSharedPreferences(ht_const.SETTING_PREF, 0);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String calculate(Activity a) {
		// Returns whatever the result view shows after the click, which includes prompts such as
		// the missing-input messages.
		a.findViewById(R.id.Cal).performClick();
		return ((TextView) a.findViewById(R.id.Result)).getText().toString();
	}

	private static void check(Activity a, int id) {
		((RadioButton) a.findViewById(id)).setChecked(true);
	}

	private static void select(Activity a, int spinner, int position) {
		((Spinner) a.findViewById(spinner)).setSelection(position);
		// Running the main looper lets the selection's listener run, which for Spinner1 refills
		// the style spinner.
		Screens.idle();
	}

	@Test
	public void bmiInBothUnitsSavesAndRestoresTheValues() {
		Calc_BMI bmi = Robolectric.buildActivity(Calc_BMI.class).setup().get();
		// BMI starts with saving switched on, unlike the nutrient screen checked at 444.
		assertTrue(((CheckBox) bmi.findViewById(R.id.CheckBox_Save)).isChecked());
		assertEquals("Please Enter Your Weight & Height!", calculate(bmi));
		type(bmi, R.id.weight, "70");
		type(bmi, R.id.height1, "175");
		String result = calculate(bmi);
		// 70 kg over 1.75 m squared is 70 / 3.0625 = 22.857143.
		assertTrue(result, result.contains("Your BMI is 22.857143") && result.contains("Status: Healthy Weight"));

		check(bmi, R.id.EngRadio);
		assertEquals("Ft", ((TextView) bmi.findViewById(R.id.height1_tv)).getText().toString());
		type(bmi, R.id.height1, "5");
		// In English units only feet is not enough, so both height fields are needed before a
		// result is shown.
		assertEquals("Please Enter Your Weight & Height!", calculate(bmi));
		type(bmi, R.id.height2, "9");
		type(bmi, R.id.weight, "154");
		assertTrue(calculate(bmi).contains("Your BMI is 22.739"));
		// 5 ft 9 in is saved as one height of 69 inches, and the weight as 154 pounds.
		assertEquals(69, settings.getInt(ht_const.SHARED_MSG13, 0));
		assertEquals(154, settings.getInt(ht_const.SHARED_MSG12, 0));

		Calc_BMI again = Robolectric.buildActivity(Calc_BMI.class).setup().get();
		// The new screen restores the unit and splits the saved 69 inches back into 5 and 9.
		assertTrue(((RadioButton) again.findViewById(R.id.EngRadio)).isChecked());
		assertEquals("5", ((EditText) again.findViewById(R.id.height1)).getText().toString());
		assertEquals("9", ((EditText) again.findViewById(R.id.height2)).getText().toString());
		assertEquals("154", ((EditText) again.findViewById(R.id.weight)).getText().toString());
		type(again, R.id.weight, "160"); // typing alone marks the values to save
		calculate(again);
		assertEquals(160, settings.getInt(ht_const.SHARED_MSG12, 0));
	}

	@Test
	public void bmiGradesAndChildLink() {
		Calc_BMI bmi = Robolectric.buildActivity(Calc_BMI.class).setup().get();
		type(bmi, R.id.height1, "200");
		// At 200 cm each weight divides by 4, so 74 lands exactly on 18.5. The assertions show
		// that each boundary value takes the higher grade.
		String[][] grades = {{"73", "Underweight"}, {"74", "Healthy Weight"}, {"100", "Overweight"}, {"120", "Obesity"}};
		for (String[] g : grades) {
			type(bmi, R.id.weight, g[0]); // 18.25, 18.5, 25.0 and 30.0 at 200 cm
			assertTrue(g[1], calculate(bmi).contains("Status: " + g[1]));
		}
		((CheckBox) bmi.findViewById(R.id.CheckBox01)).setChecked(false);
		// With CheckBox01 cleared the result gives the child advice instead of a status grade.
		String child = calculate(bmi);
		assertTrue(child.contains("For Child (Age 2~20), Check CDC website for detail."));
		assertFalse(child.contains("Status"));
	}

	@Test
	public void calorieBurnListsEveryStyleAndComputesInBothUnits() {
		Calc_SportBurn burn = Robolectric.buildActivity(Calc_SportBurn.class).setup().get();
		Spinner styles = (Spinner) burn.findViewById(R.id.Spinner2);
		for (int unit = 0; unit < 2; unit++) {
			check(burn, unit == 0 ? R.id.MetRadio : R.id.EngRadio);
			// Walking from the last sport down makes every step a new selection, and so does
			// starting the second unit from the last sport again after ending at 0.
			for (int sport = ht_const.Sport_Lists.length - 1; sport >= 0; sport--) {
				select(burn, R.id.Spinner1, sport);
				// The style spinner must hold exactly Style_Sizes[sport] rows, and the assertion
				// message names the sport that failed.
				assertEquals(ht_const.Sport_Lists[sport], ht_const.Style_Sizes[sport], styles.getAdapter().getCount());
				for (int s = 0; s < styles.getAdapter().getCount(); s++) assertNotNull(styles.getAdapter().getItem(s));
			}
		}
		// reselect goes through sport 0 first so that choosing sport 3 is a real change and the
		// styles are rebuilt.
		assertEquals("10-11.9 mph, light", ((Spinner) reselect(burn, 3)).getAdapter().getItem(1));

		assertEquals("Please Enter Your Weight!", calculate(burn));
		type(burn, R.id.weight, "176");
		assertEquals("Please Enter How Long (Duration) You Exercise!", calculate(burn));
		type(burn, R.id.duration, "1");
		select(burn, R.id.Spinner1, 5); // Running, English: 10 mph is 943 to 1488 cal/h
		select(burn, R.id.Spinner2, 1);
		assertTrue(calculate(burn).contains("1277 calories"));

		check(burn, R.id.MetRadio);
		select(burn, R.id.Spinner1, 3); // Cycling, metric: < 16 km/h is 236 to 372 cal/h
		assertEquals("<16 km/h, leisure", styles.getAdapter().getItem(0));
		select(burn, R.id.Spinner2, 0);
		type(burn, R.id.weight, "80");
		type(burn, R.id.duration, "1.5");
		// 480 calories over 1.5 h is 320 cal/h at 80 kg, inside the range given above.
		assertTrue(calculate(burn).contains("480 calories"));
		assertEquals(80, settings.getInt(ht_const.SHARED_MSG12, 0));
		// After the metric run SHARED_MSG14 is stored as false; the default of true proves the
		// value was written.
		assertFalse(settings.getBoolean(ht_const.SHARED_MSG14, true));
		Calc_SportBurn again = Robolectric.buildActivity(Calc_SportBurn.class).setup().get();
		// On a fresh screen, typing new values is enough to save them, as 388 shows.
		type(again, R.id.weight, "82");
		type(again, R.id.duration, "1");
		calculate(again);
		assertEquals(82, settings.getInt(ht_const.SHARED_MSG12, 0));
	}

	private static Spinner reselect(Calc_SportBurn burn, int sport) {
		select(burn, R.id.Spinner1, 0);
		select(burn, R.id.Spinner1, sport);
		return (Spinner) burn.findViewById(R.id.Spinner2);
	}

	@Test
	public void calorieBurnAsksAFreeUserToUpgradeOnTheEleventhOpening() {
		// The first ten openings each raise the SHARED_MSG35 counter and show no dialog. The
		// eleventh and twelfth both show the upgrade question, and either button finishes the
		// screen.
		for (int i = 0; i < 10; i++) {
			// Destroying each screen keeps the count to openings alone.
			Robolectric.buildActivity(Calc_SportBurn.class).setup().destroy();
			assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		}
		assertEquals(10, settings.getInt(ht_const.SHARED_MSG35, 0));
		for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			ActivityController<Calc_SportBurn> c = Robolectric.buildActivity(Calc_SportBurn.class).setup();
			AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Check Full Version?", shadowOf(upgrade).getTitle().toString());
			Screens.click(upgrade, which);
			assertTrue(c.get().isFinishing());
		}
	}

	@Test
	public void dailyCaloriesForEachSexUnitAndActivityLevel() {
		Calc_AMRCalorie amr = Robolectric.buildActivity(Calc_AMRCalorie.class).setup().get();
		// The age field starts at 40, the default the dashboard stores on first start.
		assertEquals("40", ((EditText) amr.findViewById(R.id.age)).getText().toString());
		type(amr, R.id.age, "");
		assertEquals("Please Enter Your Age, Weight & Height!", calculate(amr));
		check(amr, R.id.maleRadio);
		type(amr, R.id.age, "30");
		type(amr, R.id.weight, "70");
		type(amr, R.id.height1, "175");
		assertTrue(calculate(amr).contains("2035 calories")); // (66 + 13.7*70 + 5*175 - 6.8*30) * 1.2

		check(amr, R.id.femaleRadio);
		check(amr, R.id.EngRadio);
		select(amr, R.id.Spinner1, 2);
		type(amr, R.id.age, "40");
		type(amr, R.id.weight, "130");
		type(amr, R.id.height1, "5");
		type(amr, R.id.height2, "5");
		assertTrue(calculate(amr).contains("2073 calories")); // (655 + 4.35*130 + 4.7*65 - 4.7*40) * 1.55
		// 5 ft 5 in is saved as 65 inches and the age as 40, matching the inputs of the female
		// case.
		assertEquals(65, settings.getInt(ht_const.SHARED_MSG13, 0));
		assertEquals(40, settings.getInt(ht_const.SHARED_MSG11, 0));
		Calc_AMRCalorie again = Robolectric.buildActivity(Calc_AMRCalorie.class).setup().get();
		type(again, R.id.age, "41");
		calculate(again);
		assertEquals(41, settings.getInt(ht_const.SHARED_MSG11, 0));
	}

	@Test
	public void nutrientLevelReadsTheRowForAgeSexAndPregnancy() {
		Calc_RDA rda = Robolectric.buildActivity(Calc_RDA.class).setup().get();
		assertFalse(((CheckBox) rda.findViewById(R.id.CheckBox_Save)).isChecked());
		type(rda, R.id.age, "");
		assertEquals("Please Enter Your Age!", calculate(rda));
		// {nutrient, sex, age, amount}: each pair of neighbouring rows differs in the nutrient asked
		Object[][] cases = {
			{20, "m", "10", "240 mg"}, {20, "m", "16", "410 mg"}, {20, "m", "25", "400 mg"}, {20, "m", "45", "420 mg"},
			{8, "m", "45", "1.3 mg"}, {8, "m", "55", "1.7 mg"}, {2, "m", "65", "15 ug"}, {2, "m", "75", "20 ug"},
			{20, "f", "10", "240 mg"}, {20, "f", "16", "360 mg"}, {20, "f", "25", "310 mg"}, {20, "f", "45", "320 mg"},
			{14, "f", "45", "1000 mg"}, {14, "f", "55", "1200 mg"}, {2, "f", "65", "15 ug"}, {2, "f", "75", "20 ug"},
			{1, "m", "6", "25 mg"}, {1, "f", "3", "15 mg"}, {1, "m", "1", "50 mg"}};
		// Each case selects the nutrient by its spinner index, sets the sex and age, and looks for
		// the amount after the nutrient's name in the result.
		for (Object[] c : cases) {
			select(rda, R.id.Spinner1, (Integer) c[0]);
			check(rda, "m".equals(c[1]) ? R.id.maleRadio : R.id.femaleRadio);
			type(rda, R.id.age, (String) c[2]);
			String shown = calculate(rda);
			assertTrue(c[1] + " " + c[2] + ": " + shown, shown.contains("Your daily " + ht_const.Nutrients[(Integer) c[0]]
					+ " level:\n\n" + c[3]));
		}
		((CheckBox) rda.findViewById(R.id.CheckBox01)).setChecked(true);
		select(rda, R.id.Spinner1, 20); // Magnesium tells the three pregnancy rows apart
		// Ages 17, 25 and 35 fall in three different pregnancy rows, which give 400, 350 and 360
		// mg.
		String[][] pregnant = {{"17", "400"}, {"25", "350"}, {"35", "360"}};
		for (String[] c : pregnant) {
			type(rda, R.id.age, c[0]);
			assertTrue(calculate(rda).contains("\n\n" + c[1] + " mg"));
		}
		// Age 0 gives the infants message instead of an amount.
		type(rda, R.id.age, "0");
		assertTrue(calculate(rda).contains("For infants, please check"));
		((CheckBox) rda.findViewById(R.id.CheckBox_Save)).setChecked(true);
		check(rda, R.id.femaleRadio); // a change of sex marks the values to save
		type(rda, R.id.age, "33");
		calculate(rda);
		assertEquals(33, settings.getInt(ht_const.SHARED_MSG11, 0));
		// The default of 1 shows that SHARED_MSG10 was written as 0 after the female radio was
		// chosen.
		assertEquals(0, settings.getInt(ht_const.SHARED_MSG10, 1));
		type(rda, R.id.age, "34");
		// A second calculation with only a new age typed saves it too, since typing marks the
		// values to save.
		calculate(rda);
		assertEquals(34, settings.getInt(ht_const.SHARED_MSG11, 0));
	}

	@Test
	public void infoButtonsOpenTheCalculatorsTips() {
		Object[][] info = {
			{Calc_BMI.class, "What is Body Mass Index (BMI)?"},
			{Calc_SportBurn.class, "How many calories does exercise burn?"},
			{Calc_AMRCalorie.class, "How many calories do I need each day?"},
			{Calc_RDA.class, "What are the Recommended Dietary Allowances (RDA)?"}};
		for (Object[] c : info) {
			// The classes are looped over as plain Activity, so the info handler is looked up by
			// name and called with a null view.
			Activity calc = Robolectric.buildActivity(((Class<?>) c[0]).asSubclass(Activity.class)).setup().get();
			try {
				calc.getClass().getMethod("onActionBarButtonInfoClick", android.view.View.class).invoke(calc, (Object) null);
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
			// The info button opens HealthTipsHtml, and the page it writes must contain the
			// calculator's own question.
			assertTrue(Screens.html(Screens.next(calc, HealthTipsHtml.class)).contains((String) c[1]));
		}
	}
}
