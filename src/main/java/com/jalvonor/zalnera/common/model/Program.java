/*
 * A plain data holder for one program: a parser fills it through the setters, using ProgramEnum to
 * tell which element it has reached, and the list and detail screens read it back through the
 * getters. Text fields stay null and numbers stay zero until set. The episode list is created with
 * the object and only grows through addVideos, so a program with no episodes gives an empty list,
 * never null.
 */
package com.jalvonor.zalnera.common.model;

import java.util.ArrayList;

/**
 * One program of a list, with the episodes (Video) of its detail page.
 */
public class Program
{
	/**
	 * Every element name ProgramHandler maps with valueOf.
	 */
	public enum ProgramEnum {
		/**
		 * Enum.valueOf throws IllegalArgumentException for a name not listed here, so every
		 * element name to be mapped needs a constant. The names don't match the fields one to one:
		 * v and page_count have no field, and videosCount, videosInPage and videosPages have no
		 * constant.
		 */
		v, vid, playlink, title, type, catalog, director, act, year, area,
		imgurl, state, note, mark, bitrate, resolution, width, height, flags, duration,
		durationCount, content, count, pages, countInPage, page, page_count
	}

	private String vid;
	private String playlink;
	private String title;
	private String type;
	private String catalog;
	private String director;
	private String act;
	private String year;
	private String area;
	private String imgurl;
	private String note;
	private String resolution;
	private String flags;
	private String content;
	/**
	 * mark, width and height are doubles so fractions survive; the counts below are ints.
	 */
	private double mark;
	private double width;
	private double height;
	private int bitrate;
	private int duration;
	private int durationCount;
	/**
	 * The list adapter reads count from each program: JoinsTest gives ten programs a count of 25,
	 * and showing the tenth row then asks for page 2, so it acts as the whole list's size, not
	 * this program's.
	 */
	private int count;
	private int pages;
	private int countInPage;
	private int page;
	private int videosCount;
	private int state;
	private int videosInPage;
	private int videosPages;
	/**
	 * Never replaced, and getVideos hands out this same list, so changes made through the returned
	 * list show in the program.
	 */
	private ArrayList<Video> videos = new ArrayList<Video>();

	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getPlaylink() {
		return playlink;
	}
	public void setPlaylink(String playlink) {
		this.playlink = playlink;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCatalog() {
		return catalog;
	}
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getAct() {
		return act;
	}
	public void setAct(String act) {
		this.act = act;
	}
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getResolution() {
		return resolution;
	}
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	public String getFlags() {
		return flags;
	}
	public void setFlags(String flags) {
		this.flags = flags;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public double getMark() {
		return mark;
	}
	public void setMark(double mark) {
		this.mark = mark;
	}
	public double getWidth() {
		return width;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public int getBitrate() {
		return bitrate;
	}
	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getDurationCount() {
		return durationCount;
	}
	public void setDurationCount(int durationCount) {
		this.durationCount = durationCount;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getPages() {
		return pages;
	}
	public void setPages(int pages) {
		this.pages = pages;
	}
	public int getCountInPage() {
		return countInPage;
	}
	public void setCountInPage(int countInPage) {
		this.countInPage = countInPage;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getVideosCount() {
		return videosCount;
	}
	public void setVideosCount(int videosCount) {
		this.videosCount = videosCount;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setVideosInPage(int videosInPage) {
		this.videosInPage = videosInPage;
	}
	public void setVideosPages(int videosPages) {
		this.videosPages = videosPages;
	}
	public ArrayList<Video> getVideos() {
		return videos;
	}
	/**
	 * Appends with no duplicate check, so a Video added twice appears twice, and episodes keep the
	 * order they were added in.
	 */
	public void addVideos(Video video) {
		videos.add(video);
	}
}
