/*
 * Wraps a PictureIssue so it can cross Android Parcels, writing and reading its public fields
 * directly in a fixed order. A leading int flags presence: -1 means null and 1 means a
 * PictureIssue follows. The same -1 marker stands for a null imagesIssues list. getParcel hands
 * the wrapped object back after CREATOR rebuilds it.
 */
package br.com.selnoro.alelocar.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.ParcelWrapper;

// Class name is fixed: Parceler looks up the wrapper as "<Model>$$Parcelable".
public class PictureIssue$$Parcelable implements Parcelable, ParcelWrapper<PictureIssue> {

    public static final Creator CREATOR = new Creator();

    private PictureIssue pictureIssue;

    public PictureIssue$$Parcelable(Parcel parcel) {
        // Reads the presence flag first; any value other than -1 is treated as present.
        pictureIssue = parcel.readInt() == -1 ? null : readPictureIssue(parcel);
    }

    public PictureIssue$$Parcelable(PictureIssue pictureIssue) {
        this.pictureIssue = pictureIssue;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        if (pictureIssue == null) {
            parcel.writeInt(-1);
        } else{
            parcel.writeInt(1);
            writePictureIssue(pictureIssue,parcel,flags);
        }
    }

    /**
     * Field order is idIssue, position, list size, each string, then descricao, mirroring
     * writePictureIssue. A size of 0 gives an empty ArrayList, not null, and the rebuilt list is
     * always an ArrayList.
     */
    private PictureIssue readPictureIssue(Parcel parcel){
        PictureIssue result = new PictureIssue();
        result.idIssue = parcel.readString();
        result.position = parcel.readInt();
        int size = parcel.readInt();
        ArrayList<String> imagesIssues;
        if (size < 0) {
            imagesIssues = null;
        }else{
            imagesIssues = new ArrayList<>();
            for(int i=0;i<size;i++){
                imagesIssues.add(parcel.readString());
            }
        }
        result.imagesIssues = imagesIssues;
        result.descricao = parcel.readString();
        return result;
    }

    private void writePictureIssue(PictureIssue pictureIssue, Parcel parcel, int flags){
        parcel.writeString(pictureIssue.idIssue);
        parcel.writeInt(pictureIssue.position);
        // For example, ["a", "b"] writes 2, "a", "b". A null list writes -1 with no entries, which
        // readPictureIssue turns back into null.
        if(pictureIssue.imagesIssues == null){
            parcel.writeInt(-1);
        }else{
            parcel.writeInt(pictureIssue.imagesIssues.size());
            for (String imagesIssue : pictureIssue.imagesIssues) {
               parcel.writeString(imagesIssue);
            }
        }
        parcel.writeString(pictureIssue.descricao);


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public PictureIssue getParcel() {
        return pictureIssue;
    }

    /**
     * Private type, reachable only through the public CREATOR field that Android looks up.
     */
    private static final class Creator implements android.os.Parcelable.Creator<PictureIssue$$Parcelable>{

        @Override
        public PictureIssue$$Parcelable createFromParcel(Parcel source) {
            return new PictureIssue$$Parcelable(source);
        }

        @Override
        public PictureIssue$$Parcelable[] newArray(int size) {
            return new PictureIssue$$Parcelable[size];
        }
    }
}
