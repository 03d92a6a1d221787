/*
 * Plain mutable record for one video row, filled field by field from an FQL response.
 */
package tricky.videodownlnoader;

public class Video {
public Double length;
public String thumbnail_link;
public long owner;
public String src_hq;
public String title;
public int updated_time;
}
