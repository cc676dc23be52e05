// Stand-in for the Umeng social SDK's request type enum (com.umeng.socialize.controller.RequestType).
package com.umeng.socialize.controller;

public enum RequestType {
	SOCIAL
}
