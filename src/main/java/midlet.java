/*
 * Runs the application. It builds the main menu, loads settings and dose records on the first
 * startApp, and routes to the settings, password or menu screen. Menu selections are dispatched to
 * the list, settings, statistics and about screens. The Command fields are shared with the other
 * screens, which tell commands apart by identity. Exit goes through exitApp, which saves modified
 * records and settings before notifying the platform.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class midlet
extends MIDlet
implements CommandListener
{
public Command calcCommand = new Command("Расчет", Command.EXIT, 2);
public Command okCommand = new Command("OK", Command.ITEM, 2);
public Command addCommand = new Command("Добавить", Command.ITEM, 2);
public Command backCommand = new Command("Назад", Command.BACK, 1);
public Command deleteCommand = new Command("Удалить", Command.ITEM, 2);
public Command exitCommand = new Command("Выход", Command.EXIT, 2);
public Command transferCommand = new Command("Перенос данных", Command.ITEM, 3);
public Command passwordCommand = new Command("Защита паролем", Command.ITEM, 3);

/**
 * The constructor fills this from the resources /0.png to /3.png; an image that fails to load
 * stays null, and its list entry then has no icon.
 */
public Image[] icons =  {
	null, null, null, null
};

public List menuList = null;
/**
 * Set after the first startApp, so a resume after pauseApp does not reload storage or reroute
 * screens.
 */
private boolean started = false;
private Settings settings;
private StatsStorage records;


public midlet()
{
	for(int i = 0; i < icons.length; i++) {
		try {
			icons[i] = Image.createImage("/" + i + ".png");
		} catch(IOException e) {
			// ignore
		}
	}

	menuList = new List("Алкометр", Choice.IMPLICIT, LocaleStrings.menuTitles, icons);
	// MicroEmulator's List constructor drops the images of an IMPLICIT list, so they are set again.
	for(int i = 0; i < icons.length; i++) {
		menuList.set(i, LocaleStrings.menuTitles[i], icons[i]);
	}
	menuList.addCommand(exitCommand);
	menuList.setCommandListener(this);

}


public void destroyApp(boolean unconditional)
{
	menuList = null;
	
	// Writes only what changed, then closes both stores; settings and records are created in
	// startApp, so this expects startApp to have run.
	if(StatsStorage.modified) {
		records.save();
	}
	records.close();
	
	if(Settings.changed) {
		settings.save();
	}
	settings.close();
	
}


public void pauseApp()
{
}


public void startApp()
{
	if(started) {
		return;
	}
	
	settings = new Settings("alcometr_options");
	// load reports whether the required settings exist; false means a first run, which opens
	// SettingsForm with its flag set to true.
	boolean haveNeedSettings = settings.load();
	records = new StatsStorage("alcometr_records");
	records.load();
	
	if(!haveNeedSettings) {  // если настройки не заданы - пешеполнение
		new SettingsForm(this, menuList, true);
	} else if(Settings.password.length() > 0) {
		new PasswordCheckForm(this, menuList);
	} else {
		showMainList();
	}
	started = true;
}


public final void showMainList()
{
	TimeCalc calc = new TimeCalc();
	long curr = calc.nowMillis();
	// A clock behind startTime would make the elapsed days in the statistics negative, so the menu
	// stays closed and an error form is shown instead.
	if(curr < Settings.startTime) {  // если текущее время меньше времени начала работы с программой
		new MessageForm(this, menuList, "Ошибка!").show("Текущее время меньше времени начала работы с программой. Пожалуйста, исправьте время и перезапустите приложение");
		return;
	}
	Display.getDisplay(this).setCurrent(menuList);
}


public void commandAction(Command command, Displayable displayable)
{
	if(command == List.SELECT_COMMAND) {
		String mess;
		// The index follows the order of menuTitles: 0 records, 1 settings, 2 statistics, 3 about;
		// any other index does nothing.
		switch(menuList.getSelectedIndex()) {
			case 0:  // список
				new RecordListForm(this, menuList, records);
				break;
			case 1:  // настройки
				new SettingsForm(this, menuList, false);
				break;
			case 2:  // статистика
				TimeCalc calc = new TimeCalc();
				mess = "Вы начали пить с этой программой " + calc.describeDate(Settings.startTime);
				mess += "\nЗа это время в пересчете на спирт Вы выпили " + Settings.totalAlcohol + " г.";
				// truncateDecimal cuts the daily average to at most two decimals.
				mess += "\nСуточное потребление спирта: " + TimeCalc.truncateDecimal(Double.toString(calc.alcoholConsumption())) + " г.";
				mess += "\nТекущий рейтинг: " + calc.rating();
				new InfoForm("Статистика", mess, this, menuList);
				break;
			case 3:  // о программе
				mess = "Alcometr - алкогольный калькулятор.\n";
				mess += "Список - редактируемый список Ваших доз алкоголя. Записи хранятся не более 36 часов, очищаются автоматически. Для правильности расчета следует вносить дозы так, как они выпиваются (500 г. водки не сразу, а 5 раз по 100 г., по мере того, как Вы ее пьете). ";
				mess += "Команда Расчет считает промилле в крови, моче (после 1 ч. от последней дозы) и ставит диагноз о степени Вашего опьянения. ";
				mess += "Команда Добавить позволяет ввести новую дозу, для удобства в заголовке окна ввода показаны идущие часы. Из списка доступна команда Удалить, при этом доза удаляется и из Статистики.\n";
				mess += "Настройки - при первом запуске команда активизируется автоматически. Хранит постоянные данные - Ваш пол и вес в кг. Если Ваш телефон неправильно показывает в списке выпитого время приема дозы (например, отображает часы по Гринвичу), здесь же можно указать коррекцию отображаемого времени в часах. Из Настроек доступны также команды Перенос данных и Защита паролем.\n";
				mess += "Статистика - рассчитывает общее количество выпитого Вами алкоголя в пересчете на спирт, среднесуточное потребление спирта и поддерживает текущий рейтинг алкоголика. Для правильного подсчета рейтинга не забывайте своевременно информировать программу о том, что и когда Вы пили :-)\n";
				mess += "Помните, что все расчеты приблизительны, переносимость к алкоголю весьма широко варьируется у отдельных лиц, а самое лучшее - вообще не пить.\n";
				mess += "(C) Example Author (author.example)";
				new InfoForm("О программе", mess, this, menuList);
				break;
		}
	} else if(command == exitCommand) {
		menuList.setTitle("Завершение...");
		exitApp();
	}
}


public final void showError(String text, Displayable nextScreen)
{
	Alert alert = new Alert("Ошибка!", text, null, AlertType.ERROR);
	// FOREVER keeps the alert up until the user dismisses it, after which nextScreen is shown.
	alert.setTimeout(Alert.FOREVER);
	Display.getDisplay(this).setCurrent(alert, nextScreen);
}


public final void showInfo(String text, Displayable nextScreen)
{
	Alert alert = new Alert("Сообщение", text, null, AlertType.INFO);
	alert.setTimeout(Alert.FOREVER);
	Display.getDisplay(this).setCurrent(alert, nextScreen);
}


public final void exitApp()
{
	// destroyApp saves and closes storage before notifyDestroyed tells the platform the MIDlet is
	// finished, since the platform does not call destroyApp after notifyDestroyed.
	destroyApp(true);
	notifyDestroyed();
}
}
