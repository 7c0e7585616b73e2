package logistic.driver.apk;

import androidx.fragment.app.Fragment;

import logistic.driver.apk.API.APIModel.GET.FgMain.ProfileInfo;
import logistic.driver.apk.API.APIModel.GET.FgTeamProfile.TeamProfile;
import logistic.driver.apk.API.APIModel.GET.Settings.Settings;
import logistic.driver.apk.Fragments.Auth.FgAuthWelcome;

/**
 * What the screens share while the app runs: the server settings, the profile, the team profile
 * and the first screen.
 */
public class AppSettings {
    public Settings all;
    public ProfileInfo profileInfo;
    public TeamProfile teamProfile = new TeamProfile();
    // A lock for the withdraw screen: false while a withdrawal is being made.
    public boolean can_withdraw = true;
    public Fragment start_fragment = new FgAuthWelcome();
}
