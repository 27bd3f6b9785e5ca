/*
 * Holds the content of a share request: caption, description, link, picture URL and an int
 * callback value.
 */
package com.peltetra.framework.controller.info;

public class ShareInfo {
	private int callback;
	private String caption;
	private String description;
	private String link;
	private String picture;

	public int getCallback() {
		return callback;
	}

	public String getCaption() {
		// Each string getter replaces a null field with "" and stores it, so later reads,
		// including toString, see the empty string.
		if (caption == null) {
			caption = "";
		}
		
		return caption;
	}

	public String getDescription() {
		if (description == null) {
			description = "";
		}
		
		return description;
	}

	public String getLink() {
		if (link == null) {
			link = "";
		}
		return link;
	}

	public String getPictureUrl() {
		if (picture == null) {
			picture = "";
		}
		return picture;
	}

	public void setCallback(int callback) {
		this.callback = callback;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPictureUrl(String pictureUrl) {
		this.picture = pictureUrl;
	}

	/**
	 * Reads the fields directly, so a string that was never set and never fetched through its
	 * getter prints as null, not as an empty string.
	 */
	public String toString() {
		return 
				"[callback:" + 
						callback + 
						",caption:" + 
						caption + 
						",description:" + 
						description + 
						",link:" + 
						link + 
						",picture:" + 
						picture + "]";
	}
}
