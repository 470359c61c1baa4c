/*
 * Parcelable pair of an activity result code and an optional Intent, written as the code, a 0/1
 * presence flag, then the Intent itself.
 */
package activityresult;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public final class ActivityResult implements Parcelable {
    public static final Parcelable.Creator<ActivityResult> CREATOR = new androidx.fragment.app.ActivityResultCreator(6);

    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        String label;
        // 0 and -1 print as their constant names; any other code prints as its number, e.g. 42
        // gives resultCode=42.
        switch (this.resultCode) {
            case Activity.RESULT_CANCELED:
                label = "RESULT_CANCELED";
                break;
            case Activity.RESULT_OK:
                label = "RESULT_OK";
                break;
            default:
                label = String.valueOf(this.resultCode);
        }

        return "ActivityResult{resultCode=" + label + ", data=" + this.data + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.resultCode);
        Intent data = this.data;
        // The flag tells a reader whether an Intent follows, since a null Intent writes nothing
        // after it.
        parcel.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(parcel, flags);
        }
    }
}
