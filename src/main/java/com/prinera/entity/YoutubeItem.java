/*
 * Plain data holder with public fields and a mix of getters and setters. Several fields have only
 * a setter here, so reading them goes through the public field.
 */
package com.prinera.entity;

/**
 * One video of a YouTube playlist page. Every item carries the page tokens of the page it came
 * from, so the last item of the list tells which page follows.
 */
public class YoutubeItem extends BaseItem {
	/**
	 * Both tokens stay null until set, since they have no initializer.
	 */
	public String nextPageToken;
	public String prevPageToken;
	public String Description;
	public String ChannelTitle;
	public String PlaylistId;
	/**
	 * Position and PublishedAt are kept as text exactly as given; nothing here parses them.
	 */
	public String Position;
	public String PublishedAt;
	public String ChannelId;
	public String Url;
	public String VideoId;
	/**
	 * Width and Height stay 0 until their setters are called.
	 */
	public int Width;
	public int Height;

	public void setNextPageToken(String nextPageToken) {
		this.nextPageToken = nextPageToken;
	}
	public void setPrevPageToken(String prevPageToken) {
		this.prevPageToken = prevPageToken;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getChannelTitle() {
		return ChannelTitle;
	}
	public void setChannelTitle(String channelTitle) {
		ChannelTitle = channelTitle;
	}
	public void setPlaylistId(String playlistId) {
		PlaylistId = playlistId;
	}
	public void setPosition(String position) {
		Position = position;
	}
	public String getPublishedAt() {
		return PublishedAt;
	}
	public void setPublishedAt(String publishedAt) {
		PublishedAt = publishedAt;
	}
	public void setChannelId(String channelId) {
		ChannelId = channelId;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getVideoId() {
		return VideoId;
	}
	public void setVideoId(String videoId) {
		VideoId = videoId;
	}
	public void setWidth(int width) {
		Width = width;
	}
	public void setHeight(int height) {
		Height = height;
	}
}
