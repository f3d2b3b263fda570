/*
 * Groups the parts that describe one repository: its reference, description, configuration and
 * state, each a plain property with no checks.
 */
package com.valvalor.srv.repository.pub.objects.repository;

import com.valvalor.srv.common.pub.objects.generic.HGObject;
import com.valvalor.srv.common.pub.objects.repository.ref.HGRepositoryRef;

/**
 * Description d'un répertoire
 *
 */
public class HGRepository extends HGObject
{
	private HGRepositoryRef				ref;
	private HGRepositoryDescription		description;
	/**
	 * Holds one of ONLINE, OFFLINE or DOWN. It is null until setState is called, because no
	 * default is given.
	 */
	private HGRepositoryStateMode		state;
	private HGRepositoryConfig			config;

	public HGRepositoryConfig getConfig()
	{
		return config;
	}

	public void setConfig(final HGRepositoryConfig config)
	{
		this.config = config;
	}

	public HGRepositoryDescription getDescription()
	{
		return description;
	}

	public void setDescription(final HGRepositoryDescription description)
	{
		this.description = description;
	}

	public HGRepositoryRef getRef()
	{
		return ref;
	}

	public void setRef(final HGRepositoryRef ref)
	{
		this.ref = ref;
	}

	public HGRepositoryStateMode getState()
	{
		return state;
	}

	public void setState(final HGRepositoryStateMode state)
	{
		this.state = state;
	}
}
