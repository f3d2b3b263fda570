package com.valvalor.srv.repository.pub.objects.repository;

/**
 * An enum, so a repository holds exactly one of these states at a time.
 */
public enum HGRepositoryStateMode
{
	/**
	 * A repository is available
	 */
	ONLINE,
	/**
	 * All volumes of a repository are OFFLOADED
	 */
	OFFLINE,
	/**
	 * one volume at least is in DOWN state.
	 */
	DOWN
}
