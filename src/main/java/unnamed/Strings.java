/*
 * Vietnamese labels as static fields; the pages strip shows newPage and settings.
 */
package unnamed;

/** Player-facing text. */
public final class Strings {

    public static String back = "Trở lại";
    public static String select = "Chọn";
    public static String delete = "Xóa";
    public static String newPage = "Trang mới";
    public static String settings = "Cài đặt";
}
