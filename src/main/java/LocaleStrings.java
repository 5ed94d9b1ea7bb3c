/**
 * Holds shared Russian text constants for the interface: the three word forms for "day", the menu
 * titles, the twelve month names in genitive case in calendar order, advice texts, drinker type
 * names, and numeric promille thresholds. The eleven values in promilleLevels rise in order and
 * split the scale into twelve bands, which matches the twelve entries in drinkAdvice, one per
 * band. Nothing here is computed; every member is a public static final array.
 */
public final class LocaleStrings {
	// common strings
	public static final String[] dayWordForms = { "день", "дня", "дней" };
	public static final String[] menuTitles = { "Список", "Настройки",
			"Статистика", "О программе" };

	// month names in the genitive case
	public static final String[] monthNamesGenitive = { "января", "февраля",
			"марта", "апреля", "мая", "июня", "июля", "августа", "сентября",
			"октября", "ноября", "декабря" };

	// advice texts, one per intoxication level
	public static final String[] drinkAdvice = {
			"Вы трезвы",
			"Был факт употребления алкоголя, не садитесь за руль",
			"Вы немного выпивши, но скоро начнется опьянение, если продолжать",
			"Если Вы ещё пьёте - Вы начинаете пьянеть, это становится заметно на глаз",
			"Вы в легкой стадии опьянения",
			"Вы в средней стадии опьянения",
			"Cтадия опьянения выше средней. Некоторых от этой дозы уже рвет",
			"Вы пьяны! Еще немного и утро будет очень тяжелым",
			"Тяжелая стадия опьянения! Похмелье обеспечено",
			"Приближается алкогольная кома. Вы мертвецки пьяны",
			"Вы должны быть мертвы, если и впрямь столько выпили",
			"Вы на том свете. Столько выпить нельзя. Мировой рекорд=9" };

	public static final double[] promilleLevels = { 0.03, 0.33, 0.5, 1, 1.5, 2,
			2.5, 3, 3.5, 4, 9 };

	public static final String[] drinkerTypes = { "Непьющий", "Малопьющий",
			"Золотая середина", "Любитель", "Мастер", "Профессионал", "Тренер" };

}
