/*
 * A Parcelable that carries no data. writeToParcel writes nothing, and CREATOR builds a fresh
 * instance without reading the parcel. The private constructor leaves CREATOR as the only source
 * of instances.
 */
package com.mivorio.dev680484.app694772;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable
{
    private AudioItem() { }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>()
    {
        @Override
        public AudioItem createFromParcel(Parcel source)
        {
            return new AudioItem();
        }
        @Override
        public AudioItem[] newArray(int size)
        {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }
}
