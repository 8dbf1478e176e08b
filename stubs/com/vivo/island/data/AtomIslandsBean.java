/*
 * Plain stand-in of the island plugin's island data (host app, not available here): business key,
 * source and landing packages, right template; generateRightIslandView puts the right template
 * into a content view (a fresh one when asked or none is there) and adds the music wave for the
 * BUSINESS_WALKMAN business.
 */
package com.vivo.island.data;

import com.vivo.island.R;
import com.vivo.island.template.AtomMainIslandRightTemplate;
import com.vivo.island.view.CapsuleContentView;

public class AtomIslandsBean {
    private final String businessKey;
    private final String sourcePackageName;
    private final String landingInfoPackageName;
    private final int rightTemplate;

    public AtomIslandsBean(String businessKey, String sourcePackageName, String landingInfoPackageName, int rightTemplate) {
        this.businessKey = businessKey;
        this.sourcePackageName = sourcePackageName;
        this.landingInfoPackageName = landingInfoPackageName;
        this.rightTemplate = rightTemplate;
    }

    public String getBusinessKey() {
        return businessKey;
    }

    public String getSourcePackageName() {
        return sourcePackageName;
    }

    public String getLandingInfoPackageName() {
        return landingInfoPackageName;
    }

    public int getRightTemplate() {
        return rightTemplate;
    }

    public void generateRightIslandView(CapsuleContentView view, boolean rebuild) {
        AtomMainIslandRightTemplate template = view.findViewById(R.id.main_island_layout_right);
        if (template == null || rebuild) {
            view.removeAllViews();
            template = new AtomMainIslandRightTemplate(view.getContext());
            template.setId(R.id.main_island_layout_right);
            view.addView(template);
        }
        if ("BUSINESS_WALKMAN".equals(businessKey) && template.mMusicAnimView.getParent() == null) {
            template.addView(template.mMusicAnimView);
        }
    }
}
