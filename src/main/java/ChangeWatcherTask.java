/*
 * Timer task that calls the listener's updateTitle once at construction and then, on each run,
 * only when the value from TimeCalc.currentMinute has changed.
 */
import java.util.TimerTask;

public final class ChangeWatcherTask extends TimerTask {

	private int currentValue;
	private int lastValue;
	private AddRecordForm listener;
	private TimeCalc clock;

	/**
	 * Remembers the current value and updates the title once
	 */
	public ChangeWatcherTask(AddRecordForm listener) {
		this.listener = listener;
		clock = new TimeCalc();
		currentValue = clock.currentMinute();
		lastValue = currentValue;
		listener.updateTitle();
	}

	public final void run() {
		currentValue = clock.currentMinute();
		// Comparing against lastValue means repeated runs within one minute (14, 14) do nothing,
		// while 14 then 15 fires once.
		if (currentValue != lastValue) {
			lastValue = currentValue;
			listener.updateTitle();
		}
	}
}
