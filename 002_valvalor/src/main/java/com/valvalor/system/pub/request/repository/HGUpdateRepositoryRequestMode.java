/*
 * Five values used as the entries of updateModeList in HGUpdateRepositoryRequest.
 */
package com.valvalor.system.pub.request.repository;

public enum HGUpdateRepositoryRequestMode
{
    UPDATE_DESCRIPTION,
    UPDATE_STATE,
    UPDATE_STORAGE_CONFIG,
    UPDATE_METADATA_CONFIG,
    UPDATE_RIGHT
}
