package com.xh.moduleconfig.survey;

import com.xh.surveytea.OnSurveyHelper;

/**
 * Tells its listeners when a survey starts or ends; its listener type is the survey module's own.
 */
public class OnISurveyHelper extends OnSurveyHelper {
}
