/*
 * Estimates blood alcohol from every stored drink when constructed, then shows the blood value, a
 * urine value for some time ranges, an advice text and a time-to-sober estimate. Each drink's
 * grams of alcohol are divided by body weight times a water factor, less an elimination rate times
 * the hours since the drink. The per-drink results are then summed. The advice is picked by
 * comparing the sum against the LocaleStrings thresholds, and OK returns to the previous screen.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

//calculation results

public final class ResultForm extends Form implements CommandListener {
    public midlet app;
    public Displayable previous;
    public StringItem b_blood;
    public StringItem b_urine;
    public StringItem b_diagnosis;

    public StringItem b_time;

    /**
     * Adding 0.0 forces floating-point division; for example, points 90 minutes apart give 1.5.
     */
    private static double hoursBetween(long a, long b) {
        return ((b - a) + 0.0) / Settings.HOUR_MS;
    }

    public ResultForm(midlet app, Displayable back, StatsStorage stats) {
        super("\u0420\u0430\u0441\u0447\u0435\u0442");
        this.app = app;
        previous = back;

        // calculate

        int i;
        int count = stats.amounts.size();
        double blood = 0.0;
        double urine = 0.0;
        double hoursSinceLast = 0.0;
        TimeCalc time = new TimeCalc();
        long now = TimeCalc.nowMillis();
        for (i = 0; i < count; i++) {
            int amount = Integer.parseInt(stats.amounts.elementAt(i).toString());
            int strength = Integer.parseInt(stats.strengths.elementAt(i).toString());
            long time_drink = Long.parseLong(stats.times.elementAt(i).toString());
            // Grams of alcohol; amount*strength is an integer product before the division.
            // Example: 500 ml at 5% gives 2500 / 96.0 * 0.79384, about 20.7 g.
            double totalAlcohol = (amount * strength / 96.0) * 0.79384;
            // blood
            int weight = Settings.weight;
            double body_water = Settings.sex == 0 ? 0.68 : 0.55;

            double eliminationRate = 0.10;
            double calcInBlood = totalAlcohol;

            // Above 50 g the rate rises by 0.01 for each started 50 g and stops once it reaches
            // 0.16. Example: 120 g steps through 70, 20 and -30, ending at 0.13.
            if (calcInBlood > 50.0) {
                while (calcInBlood > 0) {
                    eliminationRate += 0.01;
                    calcInBlood -= 50.0;
                    if (eliminationRate >= 0.16) {
                        break;
                    }
                }
            }
            double time_r = hoursBetween(time_drink, now);
            // Entries are kept newest first, so index 0 gives the hours since the latest drink.
            if (i == 0) {
                hoursSinceLast = time_r;
            }
            double g;
            // Negative results are clamped, so a fully eliminated drink adds nothing. Example:
            // 20.7 g, 80 kg, male: 20.7 / 54.4 ≈ 0.38, less 0.10 × 2 h, leaves about 0.18.
            if ((g = (totalAlcohol / (weight * body_water)) - (eliminationRate * time_r)) < 0.0) {
                g = 0.0;
            }
            blood += g;
        } // end for, collected calculation
        // results
        b_blood = new StringItem("\u041f\u0440\u043e\u043c\u0438\u043b\u043b\u0435 \u0432 \u043a\u0440\u043e\u0432\u0438: ", TimeCalc.truncateDecimal(Double.toString(blood)));
        append(b_blood);
        // The urine row appears only between one and four hours after the latest drink; beyond
        // four hours C stays 0 and the row is left out.
        if (hoursSinceLast > 1.0) { // more than an hour since the latest record
            double C = 0.00; // concentration coefficient
            if (hoursSinceLast <= 2.0) {
                C = 1.30;
            } else if (hoursSinceLast <= 3.0) {
                C = 1.43;
            } else if (hoursSinceLast <= 4.0) {
                C = 1.33;
            }
            if (C > 1.0) {
                urine = blood * C;
                b_urine = new StringItem("\u041f\u0440\u043e\u043c\u0438\u043b\u043b\u0435 \u0432 \u043c\u043e\u0447\u0435: ", TimeCalc.truncateDecimal(Double.toString(urine)));
                append(b_urine);
            }
        }
        // Defaults to the entry after the last threshold, used when blood is below none of the
        // levels, so drinkAdvice needs one more entry than promilleLevels.
        String diagnosis = LocaleStrings.drinkAdvice[LocaleStrings.promilleLevels.length];
        int j;
        // first level the value is below
        for (j = 0; j < LocaleStrings.promilleLevels.length; j++) {
            if (blood < LocaleStrings.promilleLevels[j]) {
                diagnosis = LocaleStrings.drinkAdvice[j];
                break;
            }
        }
        b_diagnosis = new StringItem("\u0414\u0438\u0430\u0433\u043d\u043e\u0437: ", diagnosis);
        append(b_diagnosis);

        // j is the matched level, or the array length when none matched, so j > 0 means blood is
        // at or above the first threshold. Example: 0.6 / 0.15 gives 4 hours.
        if (j > 0) { // above the lowest level
            double hourlyElimination = 0.15;
            double hoursToSober = blood / hourlyElimination;
            if (hoursToSober > 0.01) {
                b_time = new StringItem("\u041e\u0446\u0435\u043d\u043a\u0430 \u0432\u0440\u0435\u043c\u0435\u043d\u0438 \u0434\u043e \u043f\u0440\u043e\u0442\u0440\u0435\u0437\u0432\u0435\u043d\u0438\u044f (\u0447\u0430\u0441:\u043c\u0438\u043d, \u0441\u0440\u0435\u0434\u043d\u044f\u044f \u043f\u043e\u0447\u0430\u0441\u043e\u0432\u0430\u044f \u044d\u043b\u0438\u043c\u0438\u043d\u0430\u0446\u0438\u044f): ", time.formatHours(hoursToSober));
                append(b_time);
            }
        }
        addCommand(app.okCommand);
        setCommandListener(this);
        Display.getDisplay(app).setCurrent(this);
    }

    public final void commandAction(Command cmd, Displayable whichCmd) {
        Display.getDisplay(app).setCurrent(previous);
    }
}
