/*
 * Result carrying a list of HGSession objects, read and replaced through one getter and one
 * setter.
 */
package com.valvalor.system.pub.request.session;

import com.valvalor.srv.common.pub.objects.generic.HGResult;
import com.valvalor.srv.common.pub.objects.session.HGSession;

import java.util.ArrayList;
import java.util.List;

public class HGGetSessionResult extends HGResult
{
    private List<HGSession> sessionList;

    public HGGetSessionResult()
    {
        // The list is created empty, so callers get an empty list rather than null when no
        // sessions are added.
        this.sessionList = new ArrayList<HGSession>();
    }

    public List<HGSession> getSessionList()
    {
        return sessionList;
    }
    public void setSessionList(List<HGSession> sessionList)
    {
        this.sessionList = sessionList;
    }
}
