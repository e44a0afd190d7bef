/*
 * Mutable, parcelable bean of one series' catalog data: forty string fields and one boolean, each
 * with a getter and setter that store and return values unchanged. writeToParcel and the Parcel
 * constructor form a pair. The first writes all forty-one fields in declaration order and the
 * second reads them back in that same order. CREATOR calls the constructor when Android rebuilds
 * the object from a parcel, for example an intent extra. Adding, removing or reordering a field
 * means changing both lists at the same position.
 */
package com.vb.ontheweb.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One web series of the webseries list (Free, Paid or Offers), as HomeActivity fills it; passed to
 * the series screens as the "webseries" extra. The combo and part2 fields are only set for combo
 * offers.
 */
public class Webseries implements Parcelable {
    /**
     * Every field except isNew is a String written with writeString, which also carries null, so a
     * field that was never set comes back as null after the round trip rather than as an empty
     * string.
     */
    private String seriesid;
    private String title;
    private String description;
    private String longdescription;
    private String generes;
    private String cast;
    private String epitype;
    /**
     * Price and the later pakinr, pound, banginr, dollar and offer_price fields are text, not
     * numbers. No parsing or rounding happens here, so a caller that does arithmetic must parse
     * them and handle a blank or null value.
     */
    private String price;
    private String folderid;
    private String tamilfolderid;
    private String telugufolderid;
    private String createdate;
    private String image;
    private String status;
    /**
     * The only non-string field. As a primitive boolean it defaults to false and cannot be null,
     * so the parcel code stores it as a single byte instead of a string.
     */
    private boolean isNew;
    /**
     * Despite its is_ prefix this is a String, not a boolean, so any test on it compares text. The
     * same holds for is_combo and is_freemium below.
     */
    private String is_free;
    private String pakinr;
    private String pound;
    private String banginr;
    private String dollar;
    private String hinditrailer;
    private String offer_price;
    private String sin_android_sku_no;
    private String com_android_sku_no;
    private String is_combo;
    private String is_freemium;
    private String combo_discription;
    /**
     * From combo_title down, the fields sit at the end of both parcel lists in this same order. A
     * new field added here must go in the matching spot in writeToParcel and in the Parcel
     * constructor.
     */
    private String combo_title;
    private String web_series_combo_id;
    private String sku_thumb_image;
    private String sku_main_image;
    private String part2_title;
    private String part2_description;
    private String part2_longdescription;
    private String combo_cast;
    private String combo_folderid;
    private String combo_tamilfolderid;
    private String combo_telugufolderid;
    private String combo_hinditrailer;
    private String combo_tamiltrailer;
    private String combo_telugutrailer;

    /**
     * Leaves every string null and isNew false. Outside the parcel path, the setters are the only
     * way to fill the fields.
     */
    public Webseries() {
    }

    public String getSeriesid() {
        return seriesid;
    }

    public void setSeriesid(String seriesid) {
        this.seriesid = seriesid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLongdescription() {
        return longdescription;
    }

    public void setLongdescription(String longdescription) {
        this.longdescription = longdescription;
    }

    public String getGeneres() {
        return generes;
    }

    public void setGeneres(String generes) {
        this.generes = generes;
    }

    public String getCast() {
        return cast;
    }

    public void setCast(String cast) {
        this.cast = cast;
    }

    public String getEpitype() {
        return epitype;
    }

    public void setEpitype(String epitype) {
        this.epitype = epitype;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getFolderid() {
        return folderid;
    }

    public void setFolderid(String folderid) {
        this.folderid = folderid;
    }

    public String getTamilfolderid() {
        return tamilfolderid;
    }

    public void setTamilfolderid(String tamilfolderid) {
        this.tamilfolderid = tamilfolderid;
    }

    public String getTelugufolderid() {
        return telugufolderid;
    }

    public void setTelugufolderid(String telugufolderid) {
        this.telugufolderid = telugufolderid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the primitive, so a caller cannot tell "never set" from "set to false".
     */
    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getPakinr() {
        return pakinr;
    }

    public void setPakinr(String pakinr) {
        this.pakinr = pakinr;
    }

    public String getPound() {
        return pound;
    }

    public void setPound(String pound) {
        this.pound = pound;
    }

    public String getBanginr() {
        return banginr;
    }

    public void setBanginr(String banginr) {
        this.banginr = banginr;
    }

    public String getDollar() {
        return dollar;
    }

    public void setDollar(String dollar) {
        this.dollar = dollar;
    }

    public String getHinditrailer() {
        return hinditrailer;
    }

    public void setHinditrailer(String hinditrailer) {
        this.hinditrailer = hinditrailer;
    }

    public String getOffer_price() {
        return offer_price;
    }

    public void setOffer_price(String offer_price) {
        this.offer_price = offer_price;
    }

    public String getSin_android_sku_no() {
        return sin_android_sku_no;
    }

    public void setSin_android_sku_no(String sin_android_sku_no) {
        this.sin_android_sku_no = sin_android_sku_no;
    }

    public String getCom_android_sku_no() {
        return com_android_sku_no;
    }

    public void setCom_android_sku_no(String com_android_sku_no) {
        this.com_android_sku_no = com_android_sku_no;
    }

    public String getIs_combo() {
        return is_combo;
    }

    public void setIs_combo(String is_combo) {
        this.is_combo = is_combo;
    }

    public String getIs_freemium() {
        return is_freemium;
    }

    public void setIs_freemium(String is_freemium) {
        this.is_freemium = is_freemium;
    }

    public String getCombo_discription() {
        return combo_discription;
    }

    public void setCombo_discription(String combo_discription) {
        this.combo_discription = combo_discription;
    }

    public String getCombo_title() {
        return combo_title;
    }

    public void setCombo_title(String combo_title) {
        this.combo_title = combo_title;
    }

    public String getWeb_series_combo_id() {
        return web_series_combo_id;
    }

    public void setWeb_series_combo_id(String web_series_combo_id) {
        this.web_series_combo_id = web_series_combo_id;
    }

    public String getSku_thumb_image() {
        return sku_thumb_image;
    }

    public void setSku_thumb_image(String sku_thumb_image) {
        this.sku_thumb_image = sku_thumb_image;
    }

    public String getSku_main_image() {
        return sku_main_image;
    }

    public void setSku_main_image(String sku_main_image) {
        this.sku_main_image = sku_main_image;
    }

    public String getPart2_title() {
        return part2_title;
    }

    public void setPart2_title(String part2_title) {
        this.part2_title = part2_title;
    }

    public String getPart2_description() {
        return part2_description;
    }

    public void setPart2_description(String part2_description) {
        this.part2_description = part2_description;
    }

    public String getPart2_longdescription() {
        return part2_longdescription;
    }

    public void setPart2_longdescription(String part2_longdescription) {
        this.part2_longdescription = part2_longdescription;
    }

    public String getCombo_cast() {
        return combo_cast;
    }

    public void setCombo_cast(String combo_cast) {
        this.combo_cast = combo_cast;
    }

    public String getCombo_folderid() {
        return combo_folderid;
    }

    public void setCombo_folderid(String combo_folderid) {
        this.combo_folderid = combo_folderid;
    }

    public String getCombo_tamilfolderid() {
        return combo_tamilfolderid;
    }

    public void setCombo_tamilfolderid(String combo_tamilfolderid) {
        this.combo_tamilfolderid = combo_tamilfolderid;
    }

    public String getCombo_telugufolderid() {
        return combo_telugufolderid;
    }

    public void setCombo_telugufolderid(String combo_telugufolderid) {
        this.combo_telugufolderid = combo_telugufolderid;
    }

    public String getCombo_hinditrailer() {
        return combo_hinditrailer;
    }

    public void setCombo_hinditrailer(String combo_hinditrailer) {
        this.combo_hinditrailer = combo_hinditrailer;
    }

    public String getCombo_tamiltrailer() {
        return combo_tamiltrailer;
    }

    public void setCombo_tamiltrailer(String combo_tamiltrailer) {
        this.combo_tamiltrailer = combo_tamiltrailer;
    }

    public String getCombo_telugutrailer() {
        return combo_telugutrailer;
    }

    public void setCombo_telugutrailer(String combo_telugutrailer) {
        this.combo_telugutrailer = combo_telugutrailer;
    }

    /**
     * Writes every field in declaration order. For example, the boolean goes fifteenth, right
     * after status, so the constructor must read a byte at exactly that position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly.
        dest.writeString(this.seriesid);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.longdescription);
        dest.writeString(this.generes);
        dest.writeString(this.cast);
        dest.writeString(this.epitype);
        dest.writeString(this.price);
        dest.writeString(this.folderid);
        dest.writeString(this.tamilfolderid);
        dest.writeString(this.telugufolderid);
        dest.writeString(this.createdate);
        dest.writeString(this.image);
        dest.writeString(this.status);
        // Writes true as 1 and false as 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.isNew ? (byte) 1 : (byte) 0);
        // Strings resume after the byte. If the boolean were written in a different slot from the
        // one it is read in, every string after it would land in the wrong field.
        dest.writeString(this.is_free);
        dest.writeString(this.pakinr);
        dest.writeString(this.pound);
        dest.writeString(this.banginr);
        dest.writeString(this.dollar);
        dest.writeString(this.hinditrailer);
        dest.writeString(this.offer_price);
        dest.writeString(this.sin_android_sku_no);
        dest.writeString(this.com_android_sku_no);
        dest.writeString(this.is_combo);
        dest.writeString(this.is_freemium);
        dest.writeString(this.combo_discription);
        dest.writeString(this.combo_title);
        dest.writeString(this.web_series_combo_id);
        dest.writeString(this.sku_thumb_image);
        dest.writeString(this.sku_main_image);
        dest.writeString(this.part2_title);
        dest.writeString(this.part2_description);
        dest.writeString(this.part2_longdescription);
        dest.writeString(this.combo_cast);
        dest.writeString(this.combo_folderid);
        dest.writeString(this.combo_tamilfolderid);
        dest.writeString(this.combo_telugufolderid);
        dest.writeString(this.combo_hinditrailer);
        dest.writeString(this.combo_tamiltrailer);
        // Last write. A field added after this one needs a matching read at the end of the
        // constructor, or the extra data stays unread in the parcel.
        dest.writeString(this.combo_telugutrailer);
    }

    /**
     * Rebuilds the object in exactly the write order. Parcel reads are positional and carry no
     * field names, so a read out of place fills later fields with the wrong values instead of
     * failing. Being protected, it is reached from outside through CREATOR.
     */
    protected Webseries(Parcel in) {
        this.seriesid = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.longdescription = in.readString();
        this.generes = in.readString();
        this.cast = in.readString();
        this.epitype = in.readString();
        this.price = in.readString();
        this.folderid = in.readString();
        this.tamilfolderid = in.readString();
        this.telugufolderid = in.readString();
        this.createdate = in.readString();
        this.image = in.readString();
        this.status = in.readString();
        // Mirrors the 1/0 byte written for isNew; any nonzero value reads as true.
        this.isNew = in.readByte() != 0;
        this.is_free = in.readString();
        this.pakinr = in.readString();
        this.pound = in.readString();
        this.banginr = in.readString();
        this.dollar = in.readString();
        this.hinditrailer = in.readString();
        this.offer_price = in.readString();
        this.sin_android_sku_no = in.readString();
        this.com_android_sku_no = in.readString();
        this.is_combo = in.readString();
        this.is_freemium = in.readString();
        this.combo_discription = in.readString();
        this.combo_title = in.readString();
        this.web_series_combo_id = in.readString();
        this.sku_thumb_image = in.readString();
        this.sku_main_image = in.readString();
        this.part2_title = in.readString();
        this.part2_description = in.readString();
        this.part2_longdescription = in.readString();
        this.combo_cast = in.readString();
        this.combo_folderid = in.readString();
        this.combo_tamilfolderid = in.readString();
        this.combo_telugufolderid = in.readString();
        this.combo_hinditrailer = in.readString();
        this.combo_tamiltrailer = in.readString();
        // Last read, pairing with the last write of combo_telugutrailer. The two lists must end on
        // the same field.
        this.combo_telugutrailer = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels the type, so it must stay
     * public, static and named exactly this.
     */
    public static final Parcelable.Creator<Webseries> CREATOR = new Parcelable.Creator<Webseries>() {
        @Override
        public Webseries createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order is kept in one place.
            return new Webseries(source);
        }

        @Override
        public Webseries[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new Webseries[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors; every field
        // written here is a string or a byte.
        return 0;
    }
}
