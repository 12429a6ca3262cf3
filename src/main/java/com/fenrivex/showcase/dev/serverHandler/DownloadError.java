package com.fenrivex.showcase.dev.serverHandler;

public class DownloadError extends Exception
{
	//Error class for not connected to Internet during download
}
