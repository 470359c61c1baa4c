/*
 * Describes a file ready to be handed out: its scope, file, name, MIME type and size, a byte limit
 * chosen by a flag mask, and a mutable share time that starts at zero. Equality and hashing cover
 * every field, including the mutable shareUntil.
 */
package documents;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class PreparedFile {
    public final Scope scope;
    public final File file;
    public final String filename;
    public final String mime;
    public final long size;
    public final long maxBytes;
    public long shareUntil;

    /**
     * Only bit 0x20 of flags is read. The size is stored as given and is not compared with the
     * limit here.
     */
    public PreparedFile(Scope scope, File file, String filename, String mime, long size, int flags) {
        scope.getClass();
        file.getClass();
        filename.getClass();
        mime.getClass();
        this.scope = scope;
        this.file = file;
        this.filename = filename;
        this.mime = mime;
        this.size = size;
        // Bit 0x20 of the mask selects the smaller default limit.
        this.maxBytes = (flags & 32) != 0 ? 26214400 : 67108864;
        // shareUntil is the one mutable field. Setting it changes equals and hashCode, so it must
        // not change while the instance is a hash key.
        this.shareUntil = 0;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PreparedFile)) {
            return false;
        }
        PreparedFile preparedFile = (PreparedFile) obj;
        return Intrinsics.areEqual(this.scope, preparedFile.scope) && Intrinsics.areEqual(this.file, preparedFile.file) && Intrinsics.areEqual(this.filename, preparedFile.filename) && Intrinsics.areEqual(this.mime, preparedFile.mime) && this.size == preparedFile.size && this.maxBytes == preparedFile.maxBytes && this.shareUntil == preparedFile.shareUntil;
    }

    public final int hashCode() {
        return (((((((((((this.scope.hashCode() * 31) + this.file.hashCode()) * 31) + this.filename.hashCode()) * 31) + this.mime.hashCode()) * 31) + Long.hashCode(this.size)) * 31) + Long.hashCode(this.maxBytes)) * 31) + Long.hashCode(this.shareUntil);
    }

    public final String toString() {
        // The printed prefix is "Prepared(", not the class name.
        StringBuilder sb = new StringBuilder("Prepared(scope=");
        sb.append(this.scope);
        sb.append(", file=");
        sb.append(this.file);
        sb.append(", filename=");
        sb.append(this.filename);
        sb.append(", mime=");
        sb.append(this.mime);
        sb.append(", size=");
        sb.append(this.size);
        sb.append(", maxBytes=");
        sb.append(this.maxBytes);
        sb.append(", shareUntil=");
        sb.append(this.shareUntil);
        sb.append(")");
        return sb.toString();
    }
}
