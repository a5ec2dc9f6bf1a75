/*
 * Holds one report as one int and nineteen String fields, and lets it cross Android Parcel
 * boundaries. writeToParcel writes the int and then the strings in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the field lists in
 * these two methods must be changed together. The getters and setters store and return values
 * unchanged, with no checks or conversion.
 */
package alg.com.launcher.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Value object for one report. A new one has values only in codUsr, alt, ang, lvBat, vel and lac;
 * every other String field stays null until its setter runs. A Parcel carries every field.
 */
public class ReportVO implements Parcelable {
    /**
     * Android's Parcelable machinery looks up this static field to rebuild objects.
     * createFromParcel hands the Parcel to the Parcel constructor, and newArray returns an array
     * of the requested size whose slots are all null.
     */
    public static final Creator<ReportVO> CREATOR = new Creator<ReportVO>() {
        @Override
        public ReportVO createFromParcel(Parcel in) {
            return new ReportVO(in);
        }

        @Override
        public ReportVO[] newArray(int size) {
            return new ReportVO[size];
        }
    };
    private int codUsr = 0;
    private String imei;
    private String lat;
    private String lon;
    private String alt = "0";
    private String ang = "0";
    private String lvBat = "10";
    private String vel = "0";
    private String lac = "0";
    private String cellId;
    private String mccMnc;
    private String signal;
    private String prov;
    /**
     * fechaReal backs both the FechaRal and the FechaReal accessor pairs.
     */
    private String fechaReal, statusSEND, senalWifi, macc, mts, codEvent, additionalInfo;

    /**
     * Reads values positionally: one int, then nineteen strings, in the same order writeToParcel
     * writes them. Inserting, dropping or reordering a read here without the matching write shifts
     * every later value into the wrong field. The field initializers run before this body but are
     * overwritten, so a null alt that was written comes back as null rather than "0".
     */
    public ReportVO(Parcel in) {
        codUsr = in.readInt();
        imei = in.readString();
        lat = in.readString();
        lon = in.readString();
        alt = in.readString();
        ang = in.readString();
        lvBat = in.readString();
        vel = in.readString();
        lac = in.readString();
        cellId = in.readString();
        mccMnc = in.readString();
        signal = in.readString();
        prov = in.readString();
        fechaReal = in.readString();
        statusSEND = in.readString();
        senalWifi = in.readString();
        macc = in.readString();
        mts = in.readString();
        codEvent = in.readString();
        additionalInfo = in.readString();
    }

    /**
     * Leaves every field at its initializer value: codUsr is 0, lvBat is "10", the other defaulted
     * strings are "0", and the rest are null.
     */
    public ReportVO() {

    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getFechaRal() {
        return fechaReal;
    }

    public void setFechaRal(String fechaReal) {
        this.fechaReal = fechaReal;
    }

    public String getCodEvent() {
        return codEvent;
    }

    public void setCodEvent(String codEvent) {
        this.codEvent = codEvent;
    }

    public String getCellId() {
        return cellId;
    }

    public void setCellId(String cellId) {
        this.cellId = cellId;
    }

    public String getSenalWifi() {
        return senalWifi;
    }

    public void setSenalWifi(String senalWifi) {
        this.senalWifi = senalWifi;
    }

    public String getMacc() {
        return macc;
    }

    public void setMacc(String macc) {
        this.macc = macc;
    }

    public int getCodUsr() {
        return codUsr;
    }

    public void setCodUsr(int codUsr) {
        this.codUsr = codUsr;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getAng() {
        return ang;
    }

    public void setAng(String ang) {
        this.ang = ang;
    }

    public String getLvBat() {
        return lvBat;
    }

    public void setLvBat(String lvBat) {
        this.lvBat = lvBat;
    }

    public String getVel() {
        return vel;
    }

    public void setVel(String vel) {
        this.vel = vel;
    }

    public String getLac() {
        return lac;
    }

    public void setLac(String lac) {
        this.lac = lac;
    }

    public String getMccMnc() {
        return mccMnc;
    }

    public void setMccMnc(String mccMnc) {
        this.mccMnc = mccMnc;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getFechaReal() {
        return fechaReal;
    }

    public void setFechaReal(String fechaReal) {
        this.fechaReal = fechaReal;
    }

    public String getStatusSEND() {
        return statusSEND;
    }

    public void setStatusSEND(String statusSEND) {
        this.statusSEND = statusSEND;
    }

    public String getMts() {
        return mts;
    }

    public void setMts(String mts) {
        this.mts = mts;
    }

    /**
     * Returning 0 reports that the parcel content carries no special objects such as file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The int goes first because the constructor calls readInt before any readString.
        parcel.writeInt(codUsr);
        parcel.writeString(imei);
        parcel.writeString(lat);
        parcel.writeString(lon);
        parcel.writeString(alt);
        parcel.writeString(ang);
        parcel.writeString(lvBat);
        parcel.writeString(vel);
        parcel.writeString(lac);
        parcel.writeString(cellId);
        parcel.writeString(mccMnc);
        parcel.writeString(signal);
        parcel.writeString(prov);
        parcel.writeString(fechaReal);
        parcel.writeString(statusSEND);
        parcel.writeString(senalWifi);
        parcel.writeString(macc);
        parcel.writeString(mts);
        parcel.writeString(codEvent);
        // additionalInfo is the last value both written and read; a new field must be appended at
        // the same position in both methods.
        parcel.writeString(additionalInfo);
    }
}
