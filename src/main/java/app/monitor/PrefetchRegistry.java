/*
 * Keeps a monitoring log file under file locks and, separately, uses one set of public fields
 * either as an open-addressing hash set or as a list of prefetch position pairs. trimLog and
 * appendLog both lock the log at baseDir plus out/normal/mcmonitoring.txt before any temporary
 * copy under its tmp folder, move the log aside, write the result and move it back. add and
 * removeEntry treat data as an Object[] table indexed through mask, with size as the entry count
 * and count as the growth threshold. addPrefetchPosition and collectPrefetchPositions treat data
 * as an int[] of position and distance pairs with count as the pair count, so mixing both roles on
 * one instance fails the casts.
 */
package app.monitor;

import com.almevel.util.AppFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class PrefetchRegistry {

    /**
     * In the hash role this is the table length minus one; in the prefetch role it is passed on as
     * the dx argument.
     */
    public int mask;
    /**
     * Joined directly with "out/normal/", so it has to end with a path separator.
     */
    public static String baseDir;
    /**
     * Resize threshold of the hash table, or the number of stored pairs in the prefetch role.
     */
    public int count;
    /**
     * Either the Object[] hash table or the int[] prefetch pairs; each method casts it to the type
     * it expects.
     */
    public Object data;
    /**
     * Number of entries in the hash table; in the prefetch role it is passed on as the dy
     * argument.
     */
    public int size;

    /**
     * Rewrites the log, keeping only lines whose timestamp plus minutesOffset is still after the
     * current time. The log is moved to the tmp copy, surviving lines go to mcmonitoring2.txt,
     * then the tmp copy is deleted and the new file moved into place. An Exception is printed and
     * the log restored from whichever copy exists; other Throwables close the handles and
     * propagate.
     */
    public static void trimLog(int minutesOffset) throws IOException {
        FileLock fileLock = null;
        FileLock fileLock2 = null;
        FileLock fileLock3 = null;

        FileChannel fileChannel4 = null;
        FileChannel fileChannel5 = null;
        FileChannel fileChannel6 = null;

        RandomAccessFile randomAccessFile = null;
        RandomAccessFile randomAccessFile2 = null;
        RandomAccessFile randomAccessFile3 = null;
        OutputStreamWriter outputStreamWriter = null;
        String filePathName = PrefetchRegistry.baseDir + "out/normal/" + "mcmonitoring.txt";
        String str1 = PrefetchRegistry.baseDir + "out/normal/tmp/" + "mcmonitoring.txt";
        String str2 = PrefetchRegistry.baseDir + "out/normal/tmp/" + "mcmonitoring2.txt";
        File file = null;
        File file2 = null;
        File file3 = null;
        Exception error = null;
        try {
            file = new File(filePathName);
            file.exists();
            file.getParentFile().exists();
            // Opening in "rw" mode creates the file if absent, and the main log is locked first,
            // as appendLog does, so another process running either method blocks here before
            // touching the temporary files.
            randomAccessFile3 = new RandomAccessFile(file, "rw");
            fileChannel4 = randomAccessFile3.getChannel();
            fileLock = fileChannel4.lock();
            file2 = new File(str1);
            // The tmp folder has to exist before the next RandomAccessFile, which cannot open a
            // file in a missing folder.
            file2.getParentFile().mkdirs();
            randomAccessFile = new RandomAccessFile(file2, "rw");
            fileChannel5 = randomAccessFile.getChannel();
            fileLock2 = fileChannel5.lock();
            file3 = new File(str2);
            randomAccessFile2 = new RandomAccessFile(file3, "rw");
            fileChannel6 = randomAccessFile2.getChannel();
            fileLock3 = fileChannel6.lock();
            if (file2.getParentFile().exists() || file2.getParentFile().mkdirs()) {
                AppFileUtils.renameFile(filePathName, str1);
                // Opening with false truncates leftovers, so the output holds only this pass's
                // lines.
                outputStreamWriter = new OutputStreamWriter(
                        new FileOutputStream(str2, false),
                        "windows-1252");

                if (file2.exists()) {
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(str1));
                    try {
                    while (true) {
                        String str = bufferedReader.readLine();
                        if (str == null) {
                            break;
                        }

                        // Each line must contain the separator character built here, with the
                        // timestamp as its second field; a line without it throws and ends in the
                        // restore path below.
                        String timeStampRaw = str.split(String.format("%c", '\u0017'))[1];
                        Calendar calendar = new GregorianCalendar();
                        // Reads fixed offsets: year at 0-3, month 5-6, day 8-9, hour 11-12, minute
                        // 14-15, second 17-18; the month is reduced by one because Calendar months
                        // start at zero.
                        calendar.set(
                                Integer.parseInt(timeStampRaw.substring(0, 4)),
                                Integer.parseInt(timeStampRaw.substring(5, 7)) - 1,
                                Integer.parseInt(timeStampRaw.substring(8, 10)),
                                Integer.parseInt(timeStampRaw.substring(11, 13)),
                                Integer.parseInt(timeStampRaw.substring(14, 16)),
                                Integer.parseInt(timeStampRaw.substring(17, 19)));
                        // With minutesOffset 60, a line stamped 30 minutes ago ends up 30 minutes
                        // ahead and is kept, while one stamped 90 minutes ago ends up 30 minutes
                        // behind and is dropped.
                        calendar.add(Calendar.MINUTE, minutesOffset);
                        DateFormat sdf = new SimpleDateFormat("EEEE,  d MMMM yyyy 'at' h:mm a");
                        sdf.format(calendar.getTime());
                        sdf.format(Calendar.getInstance().getTime());
                        // Without an offset every line is kept, otherwise only lines still ahead of now
                        if (minutesOffset == 0 || calendar.compareTo(Calendar.getInstance()) == 1) {
                            // readLine strips the line ending, so every kept line is rewritten
                            // with CRLF.
                            outputStreamWriter.write(str + "\r\n");
                        }
                    }
                    } finally {
                        bufferedReader.close();
                    }
                }
                outputStreamWriter.flush();
                outputStreamWriter.close();
                // The tmp copy is deleted and the new file moved over the log path only after the
                // writer is closed.
                AppFileUtils.deleteFile(str1);
                AppFileUtils.renameFile(str2, filePathName);
            }
        } catch (Exception e) {
            // Holding the exception lets the restore below run before the handles are closed.
            error = e;
        } catch (Throwable th) {
            // Throwables that are not Exceptions skip the restore; the handles are closed and the
            // error rethrown.
            if (outputStreamWriter != null) {
                outputStreamWriter.close();
            }
            if (fileLock != null) {
                fileLock.release();
            }
            if (fileLock2 != null) {
                fileLock2.release();
            }
            if (fileLock3 != null) {
                fileLock3.release();
            }
            if (fileChannel4 != null) {
                fileChannel4.close();
            }
            if (fileChannel5 != null) {
                fileChannel5.close();
            }
            if (fileChannel6 != null) {
                fileChannel6.close();
            }
            if (randomAccessFile3 != null) {
                randomAccessFile3.close();
            }
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            if (randomAccessFile2 != null) {
                randomAccessFile2.close();
            }
            throw th;
        }
        if (error != null) {
            try {
                error.printStackTrace();
                // Restore the log from whichever copy is still present
                if (file2 != null && file2.exists()) {
                    // The tmp copy is preferred when both exist, and the second file is discarded.
                    AppFileUtils.renameFile(str1, filePathName);
                    AppFileUtils.deleteFile(str2);
                } else if (file3 != null && file3.exists()) {
                    AppFileUtils.renameFile(str2, filePathName);
                }
            } catch (Throwable th) {
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (fileLock != null) {
                    fileLock.release();
                }
                if (fileLock2 != null) {
                    fileLock2.release();
                }
                if (fileLock3 != null) {
                    fileLock3.release();
                }
                if (fileChannel4 != null) {
                    fileChannel4.close();
                }
                if (fileChannel5 != null) {
                    fileChannel5.close();
                }
                if (fileChannel6 != null) {
                    fileChannel6.close();
                }
                if (randomAccessFile3 != null) {
                    randomAccessFile3.close();
                }
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
                if (randomAccessFile2 != null) {
                    randomAccessFile2.close();
                }
                throw th;
            }
            // The writer can still be open here when the failure happened while lines were being
            // written.
            if (outputStreamWriter != null) {
                outputStreamWriter.close();
            }
            if (fileLock != null) {
                fileLock.release();
            }
            if (fileLock2 != null) {
                fileLock2.release();
            }
            if (fileLock3 != null) {
                fileLock3.release();
            }
            if (fileChannel4 != null) {
                fileChannel4.close();
            }
            if (fileChannel5 != null) {
                fileChannel5.close();
            }
            if (fileChannel6 != null) {
                fileChannel6.close();
            }
            if (randomAccessFile3 != null) {
                randomAccessFile3.close();
            }
            if (randomAccessFile != null) {
                randomAccessFile.close();
            }
            if (randomAccessFile2 != null) {
                randomAccessFile2.close();
            }
            return;
        }
        // On success the writer is already closed and every open succeeded, so the remaining
        // handles are non-null.
        if (fileLock != null) {
            fileLock.release();
        }
        if (fileLock2 != null) {
            fileLock2.release();
        }
        if (fileLock3 != null) {
            fileLock3.release();
        }
        fileChannel4.close();
        fileChannel5.close();
        fileChannel6.close();
        randomAccessFile3.close();
        randomAccessFile.close();
        randomAccessFile2.close();
    }

    /**
     * Appends str as given, adding no line ending, so callers supply the CRLF and the separated
     * timestamp field that trimLog parses. The log is locked, moved to the tmp path, appended to
     * there and moved back. Any Exception is printed and swallowed; the finally block releases
     * locks before closing channels and files.
     */
    public static void appendLog(String str) throws IOException {
        FileChannel fileChannel1 = null;
        FileChannel fileChannel2 = null;

        OutputStreamWriter outputStreamWriter = null;
        FileLock lock1 = null;
        FileLock lock2 = null;
        RandomAccessFile raf1 = null;
        RandomAccessFile raf2 = null;
        String filePathName = baseDir + "out/normal/" + "mcmonitoring.txt";
        String tmpFilePathName = baseDir + "out/normal/tmp/" + "mcmonitoring.txt";
        try {
            File EnregFile = new File(filePathName);
            EnregFile.exists();
            EnregFile.getParentFile().exists();
            raf1 = new RandomAccessFile(EnregFile, "rw");
            fileChannel1 = raf1.getChannel();
            lock1 = fileChannel1.lock();

            // EnregFile now points at the tmp copy, which the writer below appends to after the
            // move.
            EnregFile = new File(tmpFilePathName);
            EnregFile.getParentFile().mkdirs();
            raf2 = new RandomAccessFile(EnregFile, "rw");
            fileChannel2 = raf2.getChannel();
            lock2 = fileChannel2.lock();

            if (EnregFile.getParentFile().exists() || EnregFile.getParentFile().mkdirs()) {
                AppFileUtils.renameFile(filePathName, tmpFilePathName);
                // Append mode keeps the content moved over from the log.
                outputStreamWriter = new OutputStreamWriter(
                        new FileOutputStream(EnregFile, true),
                        "windows-1252");
                outputStreamWriter.write(str);
                outputStreamWriter.flush();
                outputStreamWriter.close();
            }
            AppFileUtils.renameFile(tmpFilePathName, filePathName);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStreamWriter != null) {
                outputStreamWriter.close();
            }
            if (lock1 != null) {
                lock1.release();
            }
            if (lock2 != null) {
                lock2.release();
            }
            if (fileChannel1 != null) {
                fileChannel1.close();
            }
            if (fileChannel2 != null) {
                fileChannel2.close();
            }


            if (raf1 != null) {
                raf1.close();
            }
            if (raf2 != null) {
                raf2.close();
            }
        }
    }

    /**
     * Inserts elem with linear probing, stopping early when an equal element is found, and doubles
     * the table once size reaches count. The probe loop ends only at a null slot, which stays
     * available as long as count is below the table length.
     */
    public void add(Object elem) {
        final Object[] data = (Object[]) this.data;
        final int mask = this.mask;
        // Multiplies by the constant, folds the high 16 bits into the low ones, then masks. With
        // mask 7 and hashCode 1, the product's low byte 0xb9 xor 0x37 from the shifted half gives
        // 0x8e, and 0x8e & 7 is 6.
        int index = elem.hashCode() * 0x9e3779b9;
        index = (index ^ (index >>> 16)) & mask;

        Object current = data[index];

        if (current != null) {
            if (current.equals(elem)) {
                // Object already in set, nothing to do
                return;
            }

            while (true) {
                // Steps to the next slot, wrapping from the last slot back to 0 through the mask.
                index = (index + 1) & mask;
                current = data[index];

                if (current == null) {
                    break;
                }

                if (current.equals(elem)) {
                    // Object already in set, nothing to do
                    return;
                }
            }
        }

        data[index] = elem;

        int size = this.size + 1;
        this.size = size;
        if (size >= this.count) {
            Object[] oldData = (Object[]) this.data;
            int oldCapacity = oldData.length;
            // Doubling keeps newMask all ones below the new length; a length of 16 becomes 32 with
            // mask 31.
            int newCapacity = oldCapacity << 1;
            int newMask = newCapacity - 1;
            Object[] newData = new Object[newCapacity];

            // Rehash exactly size entries, scanning the old table from its end
            while (size-- != 0) {
                Object oldKey;
                do {
                    // oldCapacity doubles as the scan cursor, so the table must hold exactly size
                    // non-null entries or the scan runs past index 0.
                    oldKey = oldData[--oldCapacity];
                } while (oldKey == null);

                // The same scramble with the new mask places entries where later lookups and
                // removeEntry expect them.
                int newIndex = oldKey.hashCode() * 0x9e3779b9;
                newIndex = (newIndex ^ (newIndex >>> 16)) & newMask;

                if (newData[newIndex] != null) {
                    while (true) {
                        newIndex = (newIndex + 1) & newMask;
                        Object cur = newData[newIndex];
                        if (null == cur) {
                            break;
                        }
                    }
                }

                newData[newIndex] = oldData[oldCapacity];
            }

            this.mask = newMask;
            // The next threshold is three quarters of the length, for example 24 for a length of
            // 32.
            count = (int) (newCapacity * 0.75f);
            this.data = newData;
        }
    }

    /**
     * Appends one position and distance pair at index count*2 after rejecting negative values. A
     * null array starts as four ints of -1, room for two pairs; when full it is replaced by
     * count*4 ints, so at count 2 the pair at index 4 grows it to length 8 with the old entries
     * copied.
     */
    public void addPrefetchPosition(int adapterItemPosition, int pixelDistance) {
        if (adapterItemPosition < 0) {
            throw new IllegalArgumentException("Layout positions must be non-negative");
        }

        if (pixelDistance < 0) {
            throw new IllegalArgumentException("Pixel distance must be non-negative");
        }

        final int storagePosition = count * 2;
        int[] data = (int[]) this.data;

        if (data == null) {
            int[] is;
            data = is = new int[4];
            this.data = is;
            Arrays.fill(data, -1);
        } else if (storagePosition >= data.length) {
            // grow the array
            final int[] old = data;
            data = new int[count * 4];
            this.data = data;
            System.arraycopy(old, 0, data, 0, old.length);
        }

        data[storagePosition] = adapterItemPosition;
        data[storagePosition + 1] = pixelDistance;

        count++;
    }

    /**
     * Clears the stored pairs, then lets the view's layout add positions through this registry,
     * for the adapter's item count when nested is true, otherwise with the mask and size fields as
     * dx and dy. Nothing is collected when the adapter or layout is null or the layout's i flag is
     * false.
     */
    public void collectPrefetchPositions(RecyclerView view, boolean nested) {
        count = 0;

        final int[] data = (int[]) this.data;
        if (data != null) {
            // Filling with -1 marks every slot empty while keeping the array for reuse.
            Arrays.fill(data, -1);
        }

        final j0_2 layout = view.o;
        if ((view.n == null)
                || layout == null || !layout.i) {
            return;
        }

        if (nested) {
            // Nested prefetch collects initial positions for the adapter's item count
            if (!view.g.t()) {
                layout.i(view.n.a(), this);
            }
        } else {
            // Trigger scroll prefetch
            if (!view.L()) {
                // mask and size are handed over as the dx and dy arguments of h.
                layout.h(mask, size, view.h0, this);
            }
        }

        if (count > layout.j) {
            // Remember the largest number of prefetch positions seen so far
            layout.j = count;
            layout.k_3 = nested;
            // view.e.k() runs only when a new maximum is recorded.
            view.e.k();
        }
    }

    /**
     * Deletes the entry at slotIndex and closes the gap by moving later entries of the same probe
     * run back, so lookups that stop at the first null still find them. The table and mask come
     * from the caller rather than the fields; size is decremented up front.
     */
    public void removeEntry(int slotIndex, int mask, Object[] data) {
        size--;

        int lastIndex = slotIndex;

        int index = lastIndex;
        while (true) {
            index = (index + 1) & mask;

            final Object current = data[index];
            if (current == null) {
                break;
            }

            int slot = current.hashCode() * 0x9e3779b9;
            slot = (slot ^ slot >>> 16) & mask;

            // An entry moves into the gap unless its home slot lies cyclically in (lastIndex,
            // index]. With mask 7 and removal at 3, an entry at 4 with home 3 moves to 3 and the
            // gap becomes 4; an entry at 5 with home 5 stays.
            if ((lastIndex <= index) ? (lastIndex >= slot || slot > index) : (lastIndex >= slot && slot > index)) {
                data[lastIndex] = current;
                lastIndex = index;
            }
        }

        // The slot left empty at the end of the run is cleared.
        data[lastIndex] = null;

    }

    /** Stands for the package-private RecyclerView members the prefetch pass reads (mLayout, mAdapter, mAdapterHelper, mState, mRecycler). */
    public abstract static class RecyclerView {
        j0_2 o;
        Adapter n;
        AdapterHelper g;
        Object h0;
        Recycler e;

        /** hasPendingAdapterUpdates */
        abstract boolean L();

        /** getItemCount */
        interface Adapter { int a(); }

        /** hasPendingUpdates */
        interface AdapterHelper { boolean t(); }

        /** updateViewCacheSize */
        interface Recycler { void k(); }
    }

    /** Stands for RecyclerView.LayoutManager's package-private prefetch members (mItemPrefetchEnabled, mPrefetchMaxCountObserved, mPrefetchMaxObservedInInitialPrefetch, collect*PrefetchPositions). */
    public abstract static class j0_2 {
        /**
         * When false, collectPrefetchPositions returns before asking for any positions.
         */
        boolean i;
        /**
         * Raised to count when a collection stores more pairs than before;
         * collectPrefetchPositions never lowers it.
         */
        int j;
        /**
         * Set to the nested flag of the collection that last raised j.
         */
        boolean k_3;

        abstract void i(int adapterItemCount, PrefetchRegistry registry);

        /**
         * collectPrefetchPositions passes the registry's mask and size fields as dx and dy.
         */
        abstract void h(int dx, int dy, Object state, PrefetchRegistry registry);
    }

}
