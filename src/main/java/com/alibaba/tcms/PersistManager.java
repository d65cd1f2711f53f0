/*
 * Stores small typed values (String, int, long, float) under string keys, first in the system-wide
 * Settings.System table and, when that write fails, in a file named after the key under
 * ALIPUSH_CACHE on external storage. Each public getter and putter passes a type code to getObject
 * or putObject. Reads try Settings first and fall back to the file only when the setting is
 * missing. A getter returns its default when neither source yields a value.
 */
package com.alibaba.tcms;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import com.alibaba.tcms.utils.PushLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Manager of the persist data.
 */
public class PersistManager {
    private static final String TAG = PersistManager.class.getSimpleName();

    /**
     * Type codes passed to getObject and putObject; each selects the matching Settings accessor
     * and, for file reads, the text parser.
     */
    private static final int STRING_TYPE = 0;

    private static final int INTEGER_TYPE = 1;

    private static final int LONG_TYPE = 2;

    private static final int FLOAT_TYPE = 3;

    /**
     * Eagerly created single instance; the private constructor keeps it the only one, so the
     * synchronized putObject locks on one shared monitor.
     */
    private static final PersistManager instance = new PersistManager();

    /**
     * Get instance of the PersistManager
     */
    public static PersistManager getInstance() {
        return instance;
    }

    private PersistManager() {

    }

    /**
     * Get a long value for key, return defaultValue if not found.
     */
    public Long getLong(Context context, String key, long defaultValue) {
        // A missing key or unparseable file content gives null here, which is replaced by the
        // default; e.g. getLong(ctx, "k", 5) with no setting and no file returns 5.
        Long result = (Long) getObject(context, LONG_TYPE, key);
        if (result == null) {
            return Long.valueOf(defaultValue);
        }
        return result;
    }

    /**
     * Get a float value for key, return defaultValue if not found.
     */
    public Float getFloat(Context context, String key, Float defaultValue) {
        Float result = defaultValue;
        Float value = (Float) getObject(context, FLOAT_TYPE, key);
        if (value != null) {
            result = value;
        }
        return result;
    }

    /**
     * Get a int value for key, return defaultValue if not found.
     */
    public int getInteger(Context context, String key, int defaultValue) {
        Integer result = (Integer) getObject(context, INTEGER_TYPE, key);
        if (result == null) {
            return defaultValue;
        }
        return result.intValue();
    }

    /**
     * Get a String value for key, return defaultValue if not found.
     */
    public String getString(Context context, String key, String defaultValue) {
        String result = defaultValue;
        String value = (String) getObject(context, STRING_TYPE, key);
        if (value != null) {
            result = value;
        }
        return result;
    }

    /**
     * Returns the value for key as the boxed type selected by type, or null. A missing setting
     * raises SettingNotFoundException, which leads to the file fallback; any other Throwable from
     * the Settings lookup yields null without trying the file.
     */
    private Object getObject(Context context, int type, String key) {
        Object ret = null;
        try {
            if (type == STRING_TYPE) {
                ret = Settings.System.getString(context.getContentResolver(), key);
                // getString reports a missing key with null rather than an exception, so one is
                // thrown here to reach the same file fallback the numeric types use.
                if (ret == null)
                    throw new Settings.SettingNotFoundException(key);
            } else if (type == INTEGER_TYPE) {
                ret = Settings.System.getInt(context.getContentResolver(), key);
            } else if (type == LONG_TYPE) {
                ret = Settings.System.getLong(context.getContentResolver(), key);
            } else if (type == FLOAT_TYPE) {
                ret = Settings.System.getFloat(context.getContentResolver(), key);
            }
        } catch (Settings.SettingNotFoundException e) {
            // Without mounted external storage there is no fallback, and ret stays null.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/ALIPUSH_CACHE", key);
                if (!file.exists()) {
                    return null;
                } else {
                    InputStream is = null;
                    ByteArrayOutputStream bos = null;
                    try {
                        bos = new ByteArrayOutputStream();
                        is = new FileInputStream(file);
                        // The whole file is read in 512-byte chunks, so values of any length are
                        // collected before parsing.
                        byte[] b = new byte[512];
                        int c;
                        while ((c = is.read(b)) != -1) {
                            bos.write(b, 0, c);
                        }
                        // The bytes are decoded with the platform default charset; malformed
                        // numeric text throws NumberFormatException, which is logged below and
                        // leaves ret null, e.g. a file holding "abc" read as an int gives the
                        // caller's default.
                        if (type == STRING_TYPE) {
                            ret = new String(bos.toByteArray());
                        } else if (type == INTEGER_TYPE) {
                            ret = Integer.parseInt(new String(bos.toByteArray()));
                        } else if (type == LONG_TYPE) {
                            ret = Long.parseLong(new String(bos.toByteArray()));
                        } else if (type == FLOAT_TYPE) {
                            ret = Float.parseFloat(new String(bos.toByteArray()));
                        }

                    } catch (Exception e2) {
                        PushLog.e(TAG, e2);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e3) {
                            }
                        }
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e4) {
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // any other failure reading the setting yields no value
        }
        return ret;
    }

    /**
     * Put a long value with key.
     */
    public void putLong(Context context, String key, long value) {
        putObject(context, key, LONG_TYPE, value);
    }

    /**
     * Put a String value with key.
     */
    public void putString(Context context, String key, String value) {
        putObject(context, key, STRING_TYPE, value);
    }

    /**
     * Put a int value with key.
     */
    public void putInt(Context context, String key, int value) {
        putObject(context, key, INTEGER_TYPE, value);
    }

    /**
     * Put a float value with key.
     */
    public void putFloat(Context context, String key, float value) {
        putObject(context, key, FLOAT_TYPE, value);
    }

    /**
     * Synchronized on the singleton, so concurrent puts within this process don't interleave. A
     * value reaches the file only when the Settings write returns false or throws.
     */
    private synchronized void putObject(Context context, String key, int type, Object value) {
        if (!writeSetting(context, key, type, value))
            writeSdcard(key, value);
    }

    /**
     * Returns whether Settings accepted the value; any exception is logged and reported as false,
     * which makes putObject fall back to the file.
     */
    private boolean writeSetting(Context context, String key, int type, Object value) {
        boolean succ = false;
        try {
        if (type == STRING_TYPE) {
            succ = Settings.System.putString(context.getContentResolver(), key,
                    (String) value);
        } else if (type == INTEGER_TYPE) {
            succ = Settings.System
                    .putInt(context.getContentResolver(), key, ((Integer) value).intValue());
        } else if (type == FLOAT_TYPE) {
            succ = Settings.System
                    .putFloat(context.getContentResolver(), key, ((Float) value).floatValue());
        } else if (type == LONG_TYPE) {
            succ = Settings.System
                    .putLong(context.getContentResolver(), key, ((Long) value).longValue());
        }
        } catch (Exception e) {
            PushLog.e(TAG, e);
        }
        return succ;

    }

    /**
     * Writes the toString form of value to the key's file; when external storage isn't mounted,
     * the value is dropped without logging.
     */
    private void writeSdcard(String key, Object value) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/ALIPUSH_CACHE", key);
            File parent = file.getParentFile();
            // mkdir creates only the cache directory itself, not any missing ancestors.
            if (!parent.exists()) {
                parent.mkdir();
            }
            // If the file can't be created, the write is abandoned after logging.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    PushLog.e(TAG, e);
                    return;
                }
            }
            RandomAccessFile rf = null;
            FileLock fl = null;
            try {
                rf = new RandomAccessFile(file, "rw");
                // An exclusive lock over the whole file keeps other holders of a lock on this file
                // out while it is truncated and rewritten.
                fl = rf.getChannel().lock(0, Long.MAX_VALUE, false);
                // Truncating first is needed because the write starts at offset 0 and would
                // otherwise leave old trailing bytes: replacing "12345" with "7" without this
                // would leave "72345".
                rf.setLength(0);
                rf.write(value.toString().getBytes());
            } catch (Exception e2) {
                PushLog.e(TAG, e2);
            } finally {
                // The lock is released before the file is closed; errors from either step are
                // ignored because the write has already completed or been logged.
                if (fl != null) {
                    try {
                        fl.release();
                    } catch (IOException e3) {
                    }
                }
                if (rf != null) {
                    try {
                        rf.close();
                    } catch (IOException e4) {
                    }
                }
            }
        }

    }
}
