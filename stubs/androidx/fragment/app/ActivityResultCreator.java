/* Stand-in for androidx's Parcelable creators, shared by kind: kind 6 reads an ActivityResult, kind 7 an IntentSenderRequest. */
package androidx.fragment.app;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

import activityresult.ActivityResult;
import activityresult.IntentSenderRequest;

/**
 * Any kind other than 6 is read as an IntentSenderRequest and gets that array type.
 */
public final class ActivityResultCreator implements Parcelable.Creator {
    private final int kind;

    public ActivityResultCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        if (kind == 6) {
            int resultCode = in.readInt();
            return new ActivityResult(resultCode, in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in));
        }
        IntentSender sender = in.readParcelable(IntentSender.class.getClassLoader(), IntentSender.class);
        Intent intent = in.readParcelable(Intent.class.getClassLoader(), Intent.class);
        return new IntentSenderRequest(sender, intent, in.readInt(), in.readInt());
    }

    @Override
    public Object[] newArray(int size) {
        return kind == 6 ? new ActivityResult[size] : new IntentSenderRequest[size];
    }
}
