/*
 * Describes one picture issue with an id, a description, a list of image strings and a position.
 * Gson maps it through @SerializedName, and PictureIssue$$Parcelable reads and writes the public
 * fields directly.
 */
package br.com.selnoro.alelocar.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class PictureIssue {

    @SerializedName("idIssue")
    public String idIssue;

    @SerializedName("descricao")
    public String descricao;

    /**
     * Starts empty so setImagesIssue can append without a prior list. setImagesIssues may replace
     * it with null, after which setImagesIssue would throw NullPointerException.
     */
    @SerializedName("imagesIssues")
    public List<String> imagesIssues = new ArrayList<>();

    /**
     * Returns idIssue, the same value as getIdIssue.
     */
    public String getImageName() {
        return idIssue;
    }

    public void setIdIssue(String idIssue) {
        this.idIssue = idIssue;
    }

    public int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getIdIssue() {
        return idIssue;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public List<String> getImagesIssues() {
        return imagesIssues;
    }

    public void setImagesIssue(String imagesIssue) {
        imagesIssues.add(imagesIssue);
    }

    public void setImagesIssues(List<String> imagesIssues) {
        this.imagesIssues = imagesIssues;
    }

}
