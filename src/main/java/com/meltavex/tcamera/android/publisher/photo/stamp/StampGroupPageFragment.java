package com.meltavex.tcamera.android.publisher.photo.stamp;

/** A group's page inside the stamp library's pager: the group, known by its id. */
public class StampGroupPageFragment extends StampGroupFragment {

    public static StampGroupPageFragment newInstance(long groupId) {
        return withInfo(new StampGroupPageFragment(), new StampGroupInfo(groupId, -1, "", 0, 0));
    }
}
