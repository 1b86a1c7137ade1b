/*
 * Holds one comic book entry as read from JSON by Gson, using the snake_case names in the
 * SerializedName annotations, and carries it between Android components as a Parcelable. The
 * methods that take a Locale pick the Japanese or English variant of the title, the cover and the
 * volume or episode label. The methods that take a Context turn the stored names into a drawable
 * resource id and a zip file path under the app's zip directory. The nested Books class holds the
 * list form of the same data.
 */
package jp.zalvefen.android.studyenglishwithcomicbook.entity;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;
import java.util.Locale;

import jp.zalvefen.android.studyenglishwithcomicbook.util.Environment;

public class Book implements Parcelable {
  @SerializedName("file_name")
  private String fileName;

  @SerializedName("title_jp")
  private String titleJp;

  @SerializedName("title_en")
  private String titleEn;

  @SerializedName("volume")
  private int volume;

  @SerializedName("episode")
  private int episode;

  @SerializedName("display_name")
  private String displayName;

  @SerializedName("pages")
  private int pages;

  @SerializedName("url")
  private String url;

  @SerializedName("password")
  private String password;

  @SerializedName("cover_jp")
  private String coverJp;

  @SerializedName("cover_en")
  private String coverEn;

  @SerializedName("show_advertisement")
  private boolean showAdvertisement;

  public Book() {
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getTitleJp() {
    return titleJp;
  }

  public void setTitleJp(String titleJp) {
    this.titleJp = titleJp;
  }

  public String getTitleEn() {
    return titleEn;
  }

  public void setTitleEn(String titleEn) {
    this.titleEn = titleEn;
  }

  public int getVolume() {
    return volume;
  }

  public void setVolume(int volume) {
    this.volume = volume;
  }

  public int getEpisode() {
    return episode;
  }

  public void setEpisode(int episode) {
    this.episode = episode;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public int getPages() {
    return pages;
  }

  /**
   * Counts one extra page when an advertisement is shown: 20 pages with showAdvertisement true
   * gives 21, and with false gives 20.
   */
  public int getPagesWithAdvertisement() {
    return pages + (showAdvertisement ? 1 : 0);
  }

  public void setPages(int pages) {
    this.pages = pages;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getCoverJp() {
    return coverJp;
  }

  public void setCoverJp(String coverJp) {
    this.coverJp = coverJp;
  }

  public String getCoverEn() {
    return coverEn;
  }

  public void setCoverEn(String coverEn) {
    this.coverEn = coverEn;
  }

  /**
   * Chooses by reference to the Locale.JAPANESE constant; every other locale, null included,
   * returns the English title.
   */
  public String getTitle(Locale language) {
    return (language == Locale.JAPANESE) ? getTitleJp() : getTitleEn();
  }

  public boolean isShowAdvertisement() {
    return showAdvertisement;
  }

  public void setShowAdvertisement(boolean showAdvertisement) {
    this.showAdvertisement = showAdvertisement;
  }

  /**
   * The Japanese form puts the number before a single suffix character; otherwise a word comes
   * before the number, e.g. volume 3 gives "Volume 3".
   */
  public String getVolume(Locale locale) {
    return (locale == Locale.JAPANESE) ? getVolume() + "\u5dfb" : "Volume " + getVolume();
  }

  public String getEpisode(Locale locale) {
    return (locale == Locale.JAPANESE) ? getEpisode() + "\u8a71" : "Episode " + getEpisode();
  }

  /**
   * Looks the cover name up as a drawable in the app's own package; getIdentifier returns 0 when
   * no drawable of that name exists.
   */
  public int getCoverId(Context context, Locale language) {
    String packageName = context.getPackageName();
    String coverName = (language == Locale.JAPANESE) ? getCoverJp() : getCoverEn();
    return context.getResources()
            .getIdentifier(coverName, "drawable", packageName);
  }

  /**
   * Appends ".zip" to the stored file name, so fileName "vol01" maps to "<zip
   * directory>/vol01.zip".
   */
  public String getZipFilePath(Context context) {
    String zipFileName = getFileName() + ".zip";
    return Environment.getZipFileDirectoryPath(context) + "/" + zipFileName;
  }

  public File getZipFile(Context context) {
    return new File(getZipFilePath(context));
  }

  /**
   * Returns displayName, which is null when the JSON lacked that key, because Gson leaves missing
   * fields at their defaults.
   */
  @Override
  public String toString() {
    return displayName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The field order here must match the private Parcel constructor exactly, since the Parcel
   * carries no field names; the boolean travels as 1 or 0.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(fileName);
    dest.writeString(titleJp);
    dest.writeString(titleEn);
    dest.writeInt(volume);
    dest.writeInt(episode);
    dest.writeString(displayName);
    dest.writeInt(pages);
    dest.writeString(url);
    dest.writeString(password);
    dest.writeString(coverJp);
    dest.writeString(coverEn);
    dest.writeInt(showAdvertisement ? 1 : 0);
  }

  /**
   * Used by Android to rebuild Book instances and arrays from a Parcel.
   */
  public static final Creator<Book> CREATOR = new Creator<Book>() {
    @Override
    public Book createFromParcel(Parcel source) {
      return new Book(source);
    }

    @Override
    public Book[] newArray(int size) {
      return new Book[size];
    }
  };

  private Book(Parcel parcel) {
    fileName = parcel.readString();
    titleJp = parcel.readString();
    titleEn = parcel.readString();
    volume = parcel.readInt();
    episode = parcel.readInt();
    displayName = parcel.readString();
    pages = parcel.readInt();
    url = parcel.readString();
    password = parcel.readString();
    coverJp = parcel.readString();
    coverEn = parcel.readString();
    showAdvertisement = (parcel.readInt() == 1);
  }

  /**
   * Builds one name=value line per field, except password; trim drops the trailing newline.
   */
  public String dump() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("fileName=").append(fileName).append("\n");
    stringBuilder.append("titleJp=").append(titleJp).append("\n");
    stringBuilder.append("titleEn=").append(titleEn).append("\n");
    stringBuilder.append("volume=").append(String.valueOf(volume)).append("\n");
    stringBuilder.append("episode=").append(String.valueOf(episode)).append("\n");
    stringBuilder.append("displayName=").append(displayName).append("\n");
    stringBuilder.append("pages=").append(String.valueOf(pages)).append("\n");
    stringBuilder.append("url=").append(url).append("\n");
    stringBuilder.append("coverJp=").append(coverJp).append("\n");
    stringBuilder.append("coverEn=").append(coverEn).append("\n");
    stringBuilder.append("showAdvertisement=").append(showAdvertisement).append("\n");
    return stringBuilder.toString().trim();
  }

  /**
   * Gson maps a top-level "books" array onto the list field, which has no SerializedName and so
   * uses its own field name.
   */
  public static class Books {
    private List<Book> books;

    public Books() {
    }

    public List<Book> getBooks() {
      return books;
    }

    public void setBooks(List<Book> books) {
      this.books = books;
    }
  }
}
