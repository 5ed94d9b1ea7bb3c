/*
 * Converts between epoch milliseconds, clock strings and calendar fields, and derives drinking
 * statistics from Settings. Each instance method overwrites the shared calendar and date fields
 * with a fresh Calendar, so no call depends on an earlier one. rating builds on
 * alcoholConsumption, which uses nowMillis.
 */
import java.util.Calendar;
import java.util.Date;

public final class TimeCalc
{
public Calendar calendar;
public Date date;

public TimeCalc()
{
}

private static String padTwo(long num)
{
	return (num < 10) ? "0" + num : "" + num;
}

public final String formatTime(long millis)
{
	calendar = Calendar.getInstance();
	date = calendar.getTime();
	date.setTime(millis);
	calendar.setTime(date);
	long hh = calendar.get(Calendar.HOUR_OF_DAY);
	long mm = calendar.get(Calendar.MINUTE);
	return padTwo(hh) + ":" + padTwo(mm);
}

public final String formatHours(double hours)
{
	// hours - это десятичные часы
	long mmTotal = (long)Math.ceil(hours * 60);
	// Minutes are rounded up before splitting: 1.5 hours gives 90 minutes, so 01:30, and 0.01
	// hours gives ceil(0.6) = 1, so 00:01.
	long mm = mmTotal % 60;
	long hh = (mmTotal - mm) / 60;
	return padTwo(hh) + ":" + padTwo(mm);
}

public final String currentTime()
{
	calendar = Calendar.getInstance();
	long hh = calendar.get(Calendar.HOUR_OF_DAY);
	long mm = calendar.get(Calendar.MINUTE);
	return "" + padTwo(hh) + ":" + padTwo(mm);
}

public final int currentMinute()
{
	calendar = Calendar.getInstance();
	return calendar.get(Calendar.MINUTE);
}

public final String describeDate(long millis)
{
	String res = "";
	String months[] = LocaleStrings.monthNamesGenitive;
	String dayForms[] = LocaleStrings.dayWordForms;

	date = new Date();
	date.setTime(millis);

	calendar = Calendar.getInstance();
	calendar.setTime(date);
	int day = calendar.get(Calendar.DAY_OF_MONTH);
	int month = calendar.get(Calendar.MONTH);
	int year = calendar.get(Calendar.YEAR);

	long total = (long)Math.ceil((double)(nowMillis() - millis)/Settings.DAY_MS);
	int i = 0;
	// Chooses the plural form for the day count: index 2 for 11 to 19 and for endings 0 or 5 to 9,
	// index 1 for endings 2 to 4, and 0 otherwise, so 21 gives 0, 23 gives 1 and 12 gives 2.
	if(total % 100 > 10 && total % 100 < 20 || total % 10 > 4 || total % 10 == 0) {
		i = 2;
	} else if(total % 10 > 1 && total % 10 < 5) {
		i = 1;
	}
	res = "" + day + " " + months[month] + " " + year + " г., это " + total + " " + dayForms[i];
	return res;
}

public static long nowMillis()
{
	return Calendar.getInstance().getTime().getTime();
}

public final Date timeOfDayAfterMinutes(int minutes)
{
	calendar = Calendar.getInstance();
	// Only the date fields move to 1 January 1970, while the time-of-day fields keep the current
	// clock, so the result is that date at the present time plus minutes.
	calendar.set(Calendar.DATE, 1);
	calendar.set(Calendar.MONTH, 0);
	calendar.set(Calendar.YEAR, 1970);

	long start = calendar.getTime().getTime();

	long newDate = start + minutes*Settings.MINUTE_MS;
	calendar.setTime(new Date(newDate));
	return calendar.getTime();
}

public final long startOfToday()
{
	calendar = Calendar.getInstance();
	calendar.set(Calendar.HOUR_OF_DAY, 0);
	calendar.set(Calendar.MINUTE, 0);
	calendar.set(Calendar.SECOND, 0);
	calendar.set(Calendar.MILLISECOND, 0);
	return calendar.getTime().getTime();
}

public static long roundedAmount(int dose, int doseStrength)
{
	double amount = dose * doseStrength / 96.0 * 0.79384;
	double frac = amount - Math.floor(amount);
	// Rounds half up: dose 100 and strength 40 give 4000 / 96 * 0.79384 ≈ 33.08, which becomes 33.
	long rounded = (int)((frac < 0.5) ? Math.floor(amount) : Math.ceil(amount));
	return rounded;
}

// отрезает дробную часть десятичного числа, отводя на нее не более двух знаков
public static String truncateDecimal(String num)
{
	int posPoint = num.indexOf('.');
	int total = num.length();
	if(posPoint > -1) {
		// Keeps at most two digits after the point, so "12.3456" becomes "12.34", while "1.5"
		// stays whole because posPoint + 3 exceeds its length.
		num = num.substring(0, (posPoint + 3 > total) ? total : posPoint + 3);
	}
	return num;
}

public final double alcoholConsumption()
{
	long tillNow = nowMillis() - Settings.startTime;
	double days = Math.ceil((double)tillNow/Settings.DAY_MS);
	return Settings.totalAlcohol / days;
}

public final String rating()
{
	double ac = alcoholConsumption();
	int i = 0;
	// Each threshold passed raises the index from 0 up to 6, so drinkerTypes needs seven entries;
	// a value of 55 passes three thresholds and gives index 3.
	if(ac > 10) i++;
	if(ac > 20) i++;
	if(ac > 50) i++;
	if(ac > 80) i++;
	if(ac > 120) i++;
	if(ac > 200) i++;
	return LocaleStrings.drinkerTypes[i];
}


}
