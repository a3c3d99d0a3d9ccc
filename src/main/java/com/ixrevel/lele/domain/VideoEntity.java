/*
 * Plain public-field holder for a video's id, duration, title, path and size.
 */
package com.ixrevel.lele.domain;

public class VideoEntity {

	public int ID;
	public int duration;
	public String title;
	public String filePath;
	public int size;
	
}
