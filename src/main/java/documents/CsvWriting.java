/*
 * Tracks one file being written: its scope, file and name, a mutable byte counter starting at
 * zero, and a deadline ten minutes after creation.
 */
package documents;

import android.os.SystemClock;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class CsvWriting {
    public final Scope scope;
    public final File file;
    public final String filename;
    public long bytes;
    public final long deadline;

    public CsvWriting(Scope scope, File file, String filename) {
        // Each getClass call throws NullPointerException for a null argument, so null scopes,
        // files and names are rejected before any field is set.
        scope.getClass();
        file.getClass();
        filename.getClass();
        this.scope = scope;
        this.file = file;
        this.filename = filename;
        this.bytes = 0;
        // elapsedRealtime counts milliseconds since boot and does not follow wall-clock changes,
        // so 600000 ms is ten minutes from now.
        this.deadline = SystemClock.elapsedRealtime() + 600000;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CsvWriting)) {
            return false;
        }
        CsvWriting csvWriting = (CsvWriting) obj;
        // bytes and deadline take part in equality and in hashCode. Two instances made at
        // different times for the same file are usually unequal. Changing bytes also changes the
        // hash, so bytes must not change while the instance is a hash key.
        return Intrinsics.areEqual(this.scope, csvWriting.scope) && Intrinsics.areEqual(this.file, csvWriting.file) && Intrinsics.areEqual(this.filename, csvWriting.filename) && this.bytes == csvWriting.bytes && this.deadline == csvWriting.deadline;
    }

    public final int hashCode() {
        return (((((((this.scope.hashCode() * 31) + this.file.hashCode()) * 31) + this.filename.hashCode()) * 31) + Long.hashCode(this.bytes)) * 31) + Long.hashCode(this.deadline);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("CsvWriting(scope=");
        sb.append(this.scope);
        sb.append(", file=");
        sb.append(this.file);
        sb.append(", filename=");
        sb.append(this.filename);
        sb.append(", bytes=");
        sb.append(this.bytes);
        sb.append(", deadline=");
        sb.append(this.deadline);
        sb.append(")");
        return sb.toString();
    }
}
