/*
 * Parcelable request carrying an IntentSender, an optional Intent and two flag integers, flagsMask
 * and flagsValues.
 */
package activityresult;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Parcel;
import android.os.Parcelable;

public final class IntentSenderRequest implements Parcelable {
    public static final Parcelable.Creator<IntentSenderRequest> CREATOR = new androidx.fragment.app.ActivityResultCreator(7);

    public final IntentSender intentSender;
    public final Intent intent;
    public final int flagsMask;
    public final int flagsValues;

    public IntentSenderRequest(IntentSender intentSender,
       Intent intent, int flagsMask, int flagsValues) {
        this.intentSender = intentSender;
        this.intent = intent;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Fields are written in a fixed order (sender, intent, mask, values), and the CREATOR must
        // read them back in that same order.
        parcel.writeParcelable(this.intentSender, flags);
        parcel.writeParcelable(this.intent, flags);
        parcel.writeInt(this.flagsMask);
        parcel.writeInt(this.flagsValues);
    }

}
