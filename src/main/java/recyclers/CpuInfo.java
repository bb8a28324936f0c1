package recyclers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One CPU's name and its current, minimum and maximum frequency. Parcelable, since the service
 * sends a list of them in its broadcast.
 */
public final class CpuInfo implements Parcelable {

    public final String cpuName;
    public final int curFreq;
    public final int minFreq;
    public final int maxFreq;

    public CpuInfo(String cpuName, int curFreq, int minFreq, int maxFreq) {
        this.cpuName = cpuName;
        this.curFreq = curFreq;
        this.minFreq = minFreq;
        this.maxFreq = maxFreq;
    }

    public static final Creator<CpuInfo> CREATOR = new Creator<CpuInfo>() {
        @Override
        public CpuInfo createFromParcel(Parcel in) {
            return new CpuInfo(in.readString(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public CpuInfo[] newArray(int size) {
            return new CpuInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    // Written in the order createFromParcel reads
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cpuName);
        dest.writeInt(curFreq);
        dest.writeInt(minFreq);
        dest.writeInt(maxFreq);
    }
}
