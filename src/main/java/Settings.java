// settings storage
public final class Settings {
    /**
     * Durations in milliseconds, used by the forms for day and hour shifts and for the 36-hour
     * display window.
     */
    public static long HOURS_36_MS = 36L * 60L * 60L * 1000L;
    public static long DAY_MS = 24L * 60L * 60L * 1000L;
    public static long HOUR_MS = 60L * 60L * 1000L;
    public static long MINUTE_MS = 60L * 1000L;

    public static int sex = 0; // 0 male, other female
    public static int weight = 0;
    /**
     * These statics are shared across the program: the record forms add to and subtract from
     * totalAlcohol and set changed, and AddRecordForm reads timeOffsetHours when storing an entry.
     */
    public static int totalAlcohol = 0;
    public static int doseCount = 0;
    public static long startTime = 0L;
    public static int timeOffsetHours = 0;
    public static String password = "";
    public static boolean changed = false;

    private RecordStorage store = null;
    private String buffer;

    public Settings(String name) { store = new RecordStorage(name); }

    /**
     * Reads records 1 to 7 into the statics and attempts every read even after a failure. A record
     * that is missing or not a number leaves its field at the previous value, because a null
     * buffer also makes parseInt throw NumberFormatException. Returns true only when all seven
     * records were read.
     */
    public final boolean load() {
        boolean error = false;
        // read
        buffer = store.readRecord(1);
        try {
            sex = Integer.parseInt(buffer);
        } catch (NumberFormatException e) {
            error = true;
        }
        buffer = store.readRecord(2);
        try {
            weight = Integer.parseInt(buffer);
        } catch (NumberFormatException e) {
            error = true;
        }
        buffer = store.readRecord(3);
        try {
            totalAlcohol = Integer.parseInt(buffer);
        } catch (NumberFormatException e) {
            error = true;
        }
        buffer = store.readRecord(4);
        try {
            doseCount = Integer.parseInt(buffer);
        } catch (NumberFormatException e) {
            error = true;
        }
        buffer = store.readRecord(5);
        try {
            startTime = Long.parseLong(buffer);
        } catch (NumberFormatException e) {
            error = true;
        }
        buffer = store.readRecord(6);
        try {
            timeOffsetHours = Integer.parseInt(buffer);
        } catch (NumberFormatException e) {
            error = true;
        }
        buffer = store.readRecord(7);
        // The password is the one record checked for null instead of parsed, and it is trimmed
        // here.
        if (buffer == null) {
            error = true;
        } else {
            password = buffer.trim();
        }
        // end reading
        if (!error) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The record numbers must match those in load(). The password is written as is and trimmed only
     * on load.
     */
    public final void save() {
        // save
        store.writeRecord(1, "" + sex);
        store.writeRecord(2, "" + weight);
        store.writeRecord(3, "" + totalAlcohol);
        store.writeRecord(4, "" + doseCount);
        store.writeRecord(5, "" + startTime);
        store.writeRecord(6, "" + timeOffsetHours);
        store.writeRecord(7, password);
    }

    /**
     * Closes the store created in the constructor; call it after the last save.
     */
    public final void close() {
        store.closeStore();
    }
}
